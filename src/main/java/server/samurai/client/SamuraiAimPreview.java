/*
 * Predicts on the client which single entity the issen, tenko or full_moon cast would pick, so it
 * can be previewed. owns decides whether a cast belongs here. targets first collects eligible
 * entities with a shape specific to the spell: a blocked ray for tenko, a horizontal cone for
 * full_moon, and a stepped dash for issen. It then runs one raycast restricted to that set. Every
 * candidate must pass valid, which drops the player itself, dead, spectator, armor stand, allied,
 * unhurtable and invulnerable entities.
 */
package server.samurai.client;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.spell_engine.internals.SpellModifiers;
import net.spell_engine.internals.casting.SpellCast;
import net.spell_engine.internals.target.EntityRelations;
import net.spell_engine.internals.target.SpellTarget;
import net.spell_engine.utils.TargetHelper;

import server.samurai.CombatCompat;
import server.samurai.CombatData;
import server.samurai.TreeCombat;

/** Client-side preview of the target picked by the issen, tenko and full_moon casts. */
public final class SamuraiAimPreview {
    public static boolean owns(SpellCast.Process process) {
        // Only casts in the samurai_rpg namespace qualify; any other id, or a null process,
        // returns false.
        if (process == null || !process.id().m_135827_().equals("samurai_rpg")) {
            return false;
        }
        return switch (process.id().m_135815_()) {
            case "issen", "tenko", "full_moon" -> true;
            default -> false;
        };
    }

    static boolean valid(LocalPlayer player, LivingEntity entity) {
        return entity != player && entity.m_6084_() && !entity.m_5833_()
                && !(entity instanceof ArmorStand)
                && EntityRelations.actionAllowed(SpellTarget.FocusMode.AREA, SpellTarget.Intent.HARMFUL, player, entity)
                && EntityRelations.allowedToHurt(player, entity)
                && !entity.m_20177_(player)
                && !entity.m_20147_();
    }

    public static List<Entity> targets(LocalPlayer player, SpellCast.Process process) {
        // Returns nothing when the player is dead or spectating, is not holding a melee weapon,
        // holds an item other than the one that started the cast, or the cast has already run its
        // full length.
        if (!player.m_6084_() || player.m_5833_() || !CombatCompat.melee(player.m_21205_())
                || player.m_21205_().m_41720_() != process.item()
                || process.spellCastTicksSoFar(player.m_9236_().m_46467_()) >= process.length()) {
            return List.of();
        }
        // Reach is clamped to 0.5 through 16 before any spell multiplier is applied.
        double reach = Math.max(0.5, Math.min(16, CombatCompat.reach(player)));
        // Range bonuses from every spell modifier are summed and added after the reach multiplier.
        double rangeAdd = SpellModifiers.of(player, process.spell()).stream().mapToDouble(m -> m.range_add).sum();
        var eye = player.m_146892_();
        var look = player.m_20154_();
        // Horizontal look direction, used by the cone and the dash so that looking up or down does
        // not tilt them.
        var flatLook = look.m_82542_(1, 0, 1).m_82541_();
        Set<LivingEntity> eligible = new HashSet<>();
        switch (process.id().m_135815_()) {
            case "tenko" -> {
                // Clipped against block colliders only, so a wall shortens the thrust line.
                var block = player.m_9236_().m_45547_(new ClipContext(eye,
                        eye.m_82549_(look.m_82490_(reach * CombatData.values.thrustReach() + rangeAdd)),
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
                var end = block.m_82450_();
                // The search box spans eye to hit point, padded 0.45. Each entity must then have
                // its box, padded 0.3, actually cross that segment and be in line of sight.
                for (var entity : player.m_9236_().m_6443_(LivingEntity.class, new AABB(eye, end).m_82400_(0.45),
                        e -> valid(player, e))) {
                    if (entity.m_20191_().m_82400_(0.3).m_82371_(eye, end).isPresent()
                            && player.m_142582_(entity)) {
                        eligible.add(entity);
                    }
                }
            }
            case "full_moon" -> {
                // TreeCombat.moon scales the whole range, bonus included.
                var range = (reach * CombatData.values.moonReach() + rangeAdd)
                        * TreeCombat.moon(player);
                for (var entity : player.m_9236_().m_6443_(LivingEntity.class,
                        player.m_20191_().m_82377_(range, 2, range), e -> valid(player, e))) {
                    var offset = entity.m_20182_().m_82546_(player.m_20182_()).m_82542_(1, 0, 1);
                    // An entity directly above or below has no horizontal offset and counts as
                    // inside. Otherwise it must lie within half of moonAngle of the look
                    // direction, e.g. a 90 degree arc needs a dot product of at least cos 45
                    // degrees, about 0.707. The tiny epsilon keeps an edge case at exactly the
                    // boundary inside.
                    var inside = offset.m_82556_() < 0.000001
                            || flatLook.m_82526_(offset.m_82541_())
                            >= Math.cos(Math.toRadians(CombatData.values.moonAngle() * 0.5)) - 0.0000001;
                    // Distance is measured in 3D from the feet position, with half the target's
                    // width as allowance.
                    if (player.m_20182_().m_82554_(entity.m_20182_()) <= range + entity.m_20205_() * 0.5
                            && inside && player.m_142582_(entity)) {
                        eligible.add(entity);
                    }
                }
            }
            case "issen" -> {
                // Dash length grows with cast progress. With a dashDistance of 6 and no bonus, 10
                // ticks into a 20 tick cast gives 6 times 0.5 = 3.
                var length = (CombatData.values.dashDistance() + rangeAdd)
                        * Mth.m_14008_((double) process.spellCastTicksSoFar(player.m_9236_().m_46467_())
                        / Math.max(1, process.length()), 0, 1);
                // Candidates are gathered once over the whole swept path, padded 0.8 sideways and
                // 0.3 vertically, then matched per step.
                var candidates = player.m_9236_().m_6443_(LivingEntity.class,
                        player.m_20191_().m_82369_(flatLook.m_82490_(length + 0.001)).m_82377_(0.8, 0.3, 0.8),
                        e -> valid(player, e));
                Set<LivingEntity> passable = new HashSet<>();
                Set<LivingEntity> blocked = new HashSet<>();
                // The player's box is moved forward in 0.2 steps. The sweep stops at the first
                // step that leaves the world border or collides, so entities behind a wall are
                // never reached.
                for (double distance = 0; distance <= length + 0.001; distance += 0.2) {
                    var box = player.m_20191_().m_82383_(flatLook.m_82490_(distance));
                    if (!player.m_9236_().m_6857_().m_61935_(box)
                            || !player.m_9236_().m_45756_(player, box)) {
                        break;
                    }
                    var limit = box.m_82377_(0.8, 0.3, 0.8);
                    for (var entity : candidates) {
                        if (eligible.contains(entity) || !entity.m_20191_().m_82381_(limit)
                                || blocked.contains(entity)) {
                            continue;
                        }
                        // An entity first touched out of line of sight is blocked for the rest of
                        // the sweep, even if a later step would see it.
                        if (!passable.contains(entity) && !player.m_142582_(entity)) {
                            blocked.add(entity);
                            continue;
                        }
                        passable.add(entity);
                        eligible.add(entity);
                    }
                }
            }
            default -> {
            }
        }
        if (eligible.isEmpty()) {
            return List.of();
        }
        // The raycast reaches the farthest eligible entity, and never less than 1. For example, a
        // centre 5 away with a box size of 0.6 gives 5 + 1.8 + 1 = 7.8.
        double maximum = 1;
        for (var target : eligible) {
            var box = target.m_20191_();
            maximum = Math.max(maximum, eye.m_82554_(box.m_82399_()) + box.m_82309_() * 3 + 1);
        }
        // Only an entity from the eligible set can be hit, so the preview holds at most one
        // target, or none when the ray finds nothing eligible.
        var ray = TargetHelper.targetFromRaycast(player, (float) maximum, eligible::contains);
        return ray == null ? List.of() : List.of(ray);
    }
}
