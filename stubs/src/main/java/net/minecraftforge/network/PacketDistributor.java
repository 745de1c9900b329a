// Stand-in for Forge's PacketDistributor: PLAYER.with(() -> player) targets one player.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    /**
     * The supplier is read at once in with(); Forge's target sends packets itself instead of
     * listing players.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p.get()));

    private final Function<Supplier<T>, List<ServerPlayer>> players;
    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> players) { this.players = players; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(players.apply(input)); }

    public record PacketTarget(List<ServerPlayer> players) {}
}
