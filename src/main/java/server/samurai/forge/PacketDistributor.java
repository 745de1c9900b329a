/*
 * Sends client-bound payloads over the mod's channel to one player or to each nearby player of a
 * level.
 */
package server.samurai.forge;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer p, CustomPacketPayload packet) {
        RegisterPayloadHandlersEvent.CHANNEL.send(
                net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> p), packet);
    }

    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x,
                                         double y, double z, double radius,
                                         CustomPacketPayload packet) {
        for (ServerPlayer p : level.m_6907_()) {
            // Compared with radius squared: radius 16 admits squared distances below 256, so a
            // player exactly at the radius is skipped.
            if (p != excluded && p.m_20275_(x, y, z) < radius * radius) {
                sendToPlayer(p, packet);
            }
        }
    }
}
