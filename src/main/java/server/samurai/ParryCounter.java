/*
 * Schedules and lands the delayed parry counter hit. begin stores one Pending entry per player,
 * keyed by UUID, holding the weapon stack, start tick, reach, cone angle, damage, attack context
 * and the target UUIDs picked at block time. The end-of-tick listener plays the swing cue one tick
 * later and, from HIT_DELAY ticks on, removes the entry and re-checks and hits each target.
 * Log-out, respawn, death, a level change, a swapped weapon stack or disabled attacks drop the
 * entry through cancel, and begin cancels any earlier entry first.
 */
package server.samurai;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.api.spell.registry.SpellRegistry;
import net.spell_engine.internals.SpellExecution;
import net.spell_power.api.SpellPower;

/** Lands the parry counter's hit a few ticks after the block, re-checking each
 *  target chosen at block time. */
public final class ParryCounter {
    /**
     * Ticks from the block to the hit; with 2, a block on tick 100 plays the swing on tick 101 and
     * hits on tick 102.
     */
    public static final int HIT_DELAY = 2;

    /**
     * weapon is compared by identity each tick, so any other stack in that slot cancels; targets
     * are UUIDs, so entities that are gone by impact resolve to nothing and are skipped.
     */
    record Pending(ServerPlayer player, ServerLevel level, ItemStack weapon, long started,
                   double range, double angle, double damage, Combat.Attack context, List<UUID> targets) {}

    /**
     * Keyed by player UUID, so a new put replaces the previous counter and a player has at most
     * one.
     */
    private static final Map<UUID, Pending> pending = new HashMap<>();

    /**
     * Does nothing when no counter is pending, so the listeners call it unconditionally.
     */
    public static void cancel(ServerPlayer p) {
        pending.remove(p.m_20148_());
    }

    public static void register() {
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p) cancel(p);
        });
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p) cancel(p);
        });
        MinecraftForge.EVENT_BUS.addListener((LivingDeathEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p) cancel(p);
        });
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent e) -> {
            // Runs once per server tick, in the end phase only.
            if (e.phase != TickEvent.Phase.END) return;
            // Iterates a copy because cancel and remove change the map inside the loop, which
            // would break iteration over the live values view.
            for (var r : List.copyOf(pending.values())) {
                var p = r.player;
                long now = r.level.m_46467_();
                // Cancels when the online player for this UUID is not this same object, when the
                // liveness checks fail, when the player is in another level, when the held stack
                // is not the stored one or not a katana, or when attacks are disabled.
                if (e.getServer().m_6846_().m_11259_(p.m_20148_()) != p
                        || !p.m_6084_() || p.m_5833_()
                        || p.m_284548_() != r.level || p.m_21205_() != r.weapon
                        || !(r.weapon.m_41720_() instanceof Samurai.Katana) || CombatCompat.attackDisabled(p)) {
                    cancel(p);
                    continue;
                }
                // Swing sound one tick after the block, hit after HIT_DELAY ticks
                if (now == r.started + 1) ParryEffects.swing(p);
                // The entry is removed before hitting, so each counter fires exactly once.
                if (now < r.started + HIT_DELAY) continue;
                pending.remove(p.m_20148_());
                // Hits run under the attack context captured at block time.
                Combat.runBasic(r.context, () -> {
                    boolean sounded = false;
                    // Uses the smaller of the block-time reach and the current reach, so a reach
                    // drop since the block shortens the counter.
                    double range = Math.min(r.range, Combat.reach(p));
                    for (var id : r.targets) {
                        var target = r.level.m_8791_(id);
                        // Each target must again pass validity, the cone, a distance padded by
                        // half of m_20205_, and visibility; e.g. range 3 and m_20205_ 0.6 accept a
                        // distance up to 3.3.
                        if (target instanceof LivingEntity t && Combat.valid(p, t)
                                && Combat.inCone(p, t.m_20182_(), r.angle)
                                && p.m_20182_().m_82554_(t.m_20182_()) <= range + t.m_20205_() * 0.5
                                && Combat.visible(p, t)) {
                            // Only a drop in this sum counts as a landed hit; a hit that leaves it
                            // unchanged plays no impact.
                            float before = t.m_21223_() + t.m_6103_();
                            Combat.hit(p, t, r.damage);
                            if (t.m_21223_() + t.m_6103_() < before) {
                                // Only the first landed hit plays the impact sound; every landed
                                // hit still sends a cue.
                                ParryEffects.impact(p, t, !sounded);
                                sounded = true;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancels any earlier counter, runs the pre-cast hook, switches the pose to counter and plays
     * the block cue before picking targets and scheduling the hit.
     */
    public static void begin(ServerPlayer p) {
        cancel(p);
        TreeCombat.beforeCast(p, "parry_counter");
        ParryPresentation.counter(p);
        ParryEffects.block(p);
        double range = Combat.reach(p);
        double angle = CombatData.values.parryAngle();
        // Targets are chosen at block time and re-resolved by UUID at impact.
        var targets = p.m_284548_().m_6443_(LivingEntity.class,
                p.m_20191_().m_82377_(range, 2.0, range),
                t -> Combat.valid(p, t)).stream()
                .filter(t -> p.m_20182_().m_82554_(t.m_20182_()) <= range + t.m_20205_() * 0.5
                        && Combat.inCone(p, t.m_20182_(), angle) && Combat.visible(p, t))
                .map(Entity::m_20148_).toList();
        // orElseThrow makes begin throw NoSuchElementException when the parry_counter spell is not
        // registered.
        Holder.Reference<Spell> spell = SpellRegistry.from(p.m_9236_())
                .m_203636_(ResourceKey.m_135785_(SpellRegistry.KEY, Samurai.id("parry_counter")))
                .orElseThrow();
        // Spell power of the spell's own school for this player.
        var impact = new SpellExecution.ImpactContext()
                .power(SpellPower.getSpellPower(spell.m_203334_().school, p));
        // Pending is stored inside the damage callback, so nothing is scheduled unless
        // Combat.attack calls it; Combat.context() is read there, inside withSpell.
        Combat.withSpell(p, spell, impact, () -> Combat.attack(p, damage ->
                pending.put(p.m_20148_(), new Pending(p, p.m_284548_(), p.m_21205_(), p.m_284548_().m_46467_(),
                        range, angle, damage, Combat.context(), targets)), 1.5));
    }
}
