// Stand-in for Forge's SimpleChannel: a loopback channel. send() encodes (discriminator + encoder) into bytes
// and queues them; the host calls deliver() on the client tick to decode and handle them.
package net.minecraftforge.network.simple;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, NetworkDirection direction) {}
    public record Sent(ServerPlayer player, byte[] bytes) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final ArrayDeque<Sent> queue = new ArrayDeque<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        if (index < 0 || index > 255 || byIndex.containsKey(index) || byType.containsKey(type))
            throw new IllegalArgumentException("Duplicate or invalid message " + index + " " + type.getName() + " on " + name);
        var m = new Message<>(index, encoder, decoder, handler, direction.orElse(NetworkDirection.PLAY_TO_CLIENT));
        byIndex.put(index, m);
        byType.put(type, m);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        var m = (Message<M>) byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        var buf = new FriendlyByteBuf();
        buf.writeByte(m.index);
        m.encoder.accept(message, buf);
        byte[] bytes = buf.toByteArray();
        for (ServerPlayer p : target.players()) queue.add(new Sent(p, bytes));
    }

    /** host, client tick: decodes and handles every queued packet, then runs the work they enqueued;
     *  returns the number of packets handled */
    public int deliver() {
        var work = new ArrayList<Runnable>();
        int n = 0;
        for (Sent s; (s = queue.poll()) != null; n++) handle(new FriendlyByteBuf(s.bytes), work);
        // All handlers run before any enqueued work, which then runs here in order; Forge passes
        // each task to the main thread's executor instead.
        for (int i = 0; i < work.size(); i++) work.get(i).run();
        return n;
    }

    @SuppressWarnings("unchecked")
    private <M> void handle(FriendlyByteBuf buf, List<Runnable> work) {
        int index = buf.readByte() & 0xFF;
        var m = (Message<M>) byIndex.get(index);
        if (m == null) throw new IllegalStateException("Unknown discriminator " + index + " on " + name);
        M message = m.decoder.apply(buf);
        // The stored direction is never compared with the receiving side, whereas Forge rejects a
        // message that arrives in the wrong direction.
        var ctx = new NetworkEvent.Context(m.direction, work);
        m.handler.accept(message, () -> ctx);
    }
}
