/*
 * Wraps Better Combat's hitbox vertex update so a Bushido side attack's horizontal-plane box can
 * be rotated before its vertices are computed.
 */
package server.samurai.mixin;

import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.client.collision.OrientedBoundingBox;
import net.bettercombat.client.collision.TargetFinder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import server.samurai.BushidoAttacks;

/**
 * Tilts the horizontal-plane hitbox of Bushido side slices by 20 degrees, rotating its X and Y
 * axes toward the slice's side.
 */
@Mixin(value = TargetFinder.class, remap = false)
public abstract class BushidoHitboxMixin {
    @Redirect(method = "findAttackTargetResult",
            at = @At(value = "INVOKE",
                    target = "Lnet/bettercombat/client/collision/OrientedBoundingBox;updateVertex()Lnet/bettercombat/client/collision/OrientedBoundingBox;"))
    private static OrientedBoundingBox samurai$diagonalHitbox(OrientedBoundingBox box,
            Player player, Entity cursorTarget, WeaponAttributes.Attack attack, double range) {
        // A negative side means no side slice; side 0 tilts by +SLASH_TILT and any other side by
        // -SLASH_TILT.
        int side = BushidoAttacks.side(attack);
        if (side >= 0 && attack.hitbox() == WeaponAttributes.HitBoxShape.HORIZONTAL_PLANE
                && BushidoAttacks.active(player, player.m_21205_())) {
            double angle = Math.toRadians(side == 0 ? BushidoAttacks.SLASH_TILT : -BushidoAttacks.SLASH_TILT);
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            Vec3 x = box.axisX;
            Vec3 y = box.axisY;
            // Rotates both axes by one angle within their shared plane: x' = x cos − y sin, y' = x
            // sin + y cos; at 90 degrees axisX would become −y and axisY would become x.
            box.axisX = x.m_82490_(cos).m_82546_(y.m_82490_(sin));
            box.axisY = x.m_82490_(sin).m_82549_(y.m_82490_(cos));
        }
        // The redirect replaces the original call, so updateVertex must still run here to rebuild
        // vertices from the possibly rotated axes.
        return box.updateVertex();
    }
}
