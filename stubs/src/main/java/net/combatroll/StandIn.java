// Stand-in entry for Combat Roll: the host's `roll` starts a roll along the player's horizontal look.
package net.combatroll;

import net.combatroll.api.event.ServerSideRollEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class StandIn {
    private static final double SPEED = 0.9; // blocks per tick at the roll's start

    public static Vec3 roll(ServerPlayer player) {
        Vec3 velocity = player.getLookAngle().multiply(1, 0, 1).normalize().scale(SPEED);
        player.setDeltaMovement(velocity);
        ServerSideRollEvents.PLAYER_START_ROLLING.invoke(player, velocity);
        return velocity;
    }
}
