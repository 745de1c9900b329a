// Stand-in for Forge's NetworkRegistry: creates the loopback channels; both sides must accept the channel's version.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    /** host: every channel, drained each client tick */
    public static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        String v = version.get();
        // client and server run the same build here: each side must accept the version the other reports
        if (!clientAccepts.test(v) || !serverAccepts.test(v))
            throw new IllegalStateException("Channel " + name + " refuses its own version " + v);
        var channel = new SimpleChannel(name);
        CHANNELS.add(channel);
        return channel;
    }
}
