/*
 * Mod-bus event through which client-bound payload types are registered on one shared
 * SimpleChannel. Each playToClient call adapts a payload's codec and handler to the channel's
 * message API and assigns the next numeric message id.
 */
package server.samurai.forge;

import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** Registers client-bound payloads and their handlers on the mod's network channel. */
public final class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    static final String PROTOCOL = "samurai-forge-1";
    /**
     * Both version checks require the exact PROTOCOL string, so a peer with any other protocol
     * value is rejected.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("samurai_rpg", "sync"),
            () -> PROTOCOL,
            clientVersion -> PROTOCOL.equals(clientVersion),
            serverVersion -> PROTOCOL.equals(serverVersion));
    private int nextId;

    /**
     * The version argument is ignored; returning this event lets registration calls chain on it.
     */
    public RegisterPayloadHandlersEvent registrar(String version) {
        return this;
    }

    public <T extends CustomPacketPayload> void playToClient(CustomPacketPayload.Type<T> type,
                                                             StreamCodec<FriendlyByteBuf, T> codec,
                                                             BiConsumer<T, NetworkEvent.Context> handler) {
        // Ids follow registration order, so both sides must register the same payloads in the same
        // order.
        CHANNEL.registerMessage(nextId++, type.javaClass(),
                (p, b) -> codec.encoder().accept(b, p), codec.decoder(), (p, ctx) -> {
                    NetworkEvent.Context c = ctx.get();
                    handler.accept(p, c);
                    c.setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
