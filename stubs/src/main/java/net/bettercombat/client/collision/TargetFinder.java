// Stand-in for Better Combat's TargetFinder: the living entities an attack's oriented hitbox reaches.
package net.bettercombat.client.collision;

import java.util.ArrayList;
import java.util.List;
import net.bettercombat.api.WeaponAttributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class TargetFinder {
    public record TargetResult(List<Entity> entities, OrientedBoundingBox obb) {
    }

    // The box reaches range ahead of the eye along the look; a plane is wide across its plane, thin across it.
    public static TargetResult findAttackTargetResult(Player player, Entity cursorTarget, WeaponAttributes.Attack attack,
                                                      double range) {
        Vec3 eye = player.getEyePosition(), look = player.getLookAngle();
        Vec3 side = look.m_82537_(new Vec3(0, 1, 0)).normalize();
        if (side.lengthSqr() < 0.5) side = new Vec3(1, 0, 0);
        Vec3 up = side.m_82537_(look).normalize();
        Vec3 extents = switch (attack.hitbox()) {
            case HORIZONTAL_PLANE -> new Vec3(range, 0.5, range / 2);
            case VERTICAL_PLANE -> new Vec3(0.5, range, range / 2);
            case FORWARD_BOX -> new Vec3(0.75, 0.75, range / 2);
        };
        OrientedBoundingBox box = new OrientedBoundingBox(eye.add(look.scale(range / 2)), extents, side, up, look);
        box = box.updateVertex();
        List<Entity> targets = new ArrayList<>();
        for (LivingEntity e : player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(range + 1),
                e -> e != player && e.isAlive())) {
            if ((e == cursorTarget || box.intersects(e.getBoundingBox()) && inAngle(eye, look, e, attack.angle()))
                    && distance(eye, e.getBoundingBox()) <= range) targets.add(e);
        }
        return new TargetResult(targets, box);
    }

    // Horizontal angle between the look and the direction to the target, against half the swing's angle.
    private static boolean inAngle(Vec3 eye, Vec3 look, Entity e, double angle) {
        if (angle <= 0) return true;
        Vec3 to = e.getBoundingBox().m_82399_().subtract(eye).multiply(1, 0, 1).normalize(), flat = look.multiply(1, 0, 1).normalize();
        if (to.lengthSqr() < 0.5 || flat.lengthSqr() < 0.5) return true;
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, to.dot(flat))))) <= angle / 2;
    }

    // Distance from a point to the nearest point of a box (0 inside).
    public static double distance(Vec3 p, AABB b) {
        double dx = Math.max(0, Math.max(b.minX - p.x, p.x - b.maxX)), dy = Math.max(0, Math.max(b.minY - p.y, p.y - b.maxY)),
                dz = Math.max(0, Math.max(b.minZ - p.z, p.z - b.maxZ));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
