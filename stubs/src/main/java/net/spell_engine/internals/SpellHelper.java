// Stand-in for Spell Engine's SpellHelper: the server cast flow the host's `cast` verb drives, and passive triggers.
package net.spell_engine.internals;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.api.spell.event.SpellEvents;
import net.spell_engine.api.spell.event.SpellHandlers;
import net.spell_engine.api.spell.registry.SpellRegistry;
import net.spell_engine.api.spell.fx.PlayerAnimation;
import net.spell_engine.internals.casting.SpellCast;
import net.spell_engine.internals.casting.SpellCaster;
import net.spell_engine.utils.AnimationHelper;
import net.spell_engine.internals.container.SpellContainerSource;
import net.spell_engine.internals.impact.SpellImpacts;
import net.spell_power.api.SpellPower;

public class SpellHelper {
    // Casts at once (charge 0..1 stands for the released cast progress). Returns what happened, for printing.
    public static String cast(Player player, ResourceLocation id, float charge) {
        var found = SpellRegistry.from(player.m_9236_()).m_203636_(ResourceKey.m_135785_(SpellRegistry.KEY, id));
        if (found.isEmpty()) return "unknown spell " + id;
        Holder<Spell> spell = found.get();
        var args = new SpellEvents.CastingAttempt(player, spell);
        var refused = SpellEvents.attempt(SpellEvents.CASTING_ATTEMPT.PRE, args);
        if (refused != null) return "refused (" + refused.result() + ")";
        var cooldowns = ((SpellCaster.Player) player).getCooldownManager();
        if (cooldowns.isCoolingDown(spell)) return "refused (cooldown " + cooldowns.getCooldownDuration(spell) + " ticks)";
        refused = SpellEvents.attempt(SpellEvents.CASTING_ATTEMPT.POST, args);
        if (refused != null) return "refused (" + refused.result() + ")";
        var duration = SpellParameters.getCastTimeDetails(player, spell.m_203334_());
        var context = new SpellExecution.ImpactContext().charge(charge)
                .power(SpellPower.getSpellPower(spell.m_203334_().school, player)).position(player.m_20182_());
        var handler = SpellHandlers.CUSTOM_DELIVERY.get(id);
        boolean delivered = handler != null
                ? handler.onSpellDelivery(player.m_9236_(), spell, player, List.of(), context, player.m_20182_())
                : SpellImpacts.performImpacts(player.m_9236_(), player, player, player, spell, spell.m_203334_().impacts, context);
        if (!delivered) return "not delivered";
        var release = spell.m_203334_().release;
        if (release != null && release.animation != null && player instanceof ServerPlayer sp)
            AnimationHelper.sendAnimation(sp, sp.m_284548_().m_6907_().stream().filter(q -> q != sp && q.m_20280_(sp) < 64 * 64).toList(),
                    SpellCast.Animation.RELEASE, new PlayerAnimation(release.animation), 1);
        int ticks = cooldownTicks(player, spell);
        cooldowns.set(spell, ticks);
        for (var l : SpellEvents.SPELL_CAST.listeners) l.onSpellCast(new SpellEvents.SpellCastEvent(player, spell));
        return "cast (cast time " + duration.length() + " ticks, speed " + duration.speed() + ", cooldown " + ticks + " ticks)";
    }

    // cost.cooldown.duration seconds less the modifiers' cooldown_duration_deduct, in ticks
    public static int cooldownTicks(Player player, Holder<Spell> spell) {
        // Spell haste is ignored here. In Spell Engine, a cooldown marked haste-affected is
        // shortened by the caster's spell haste.
        double seconds = spell.m_203334_().cost.cooldown.duration
                - SpellModifiers.of(player, spell).stream().mapToDouble(m -> m.cooldown_duration_deduct).sum();
        return (int) Math.max(0, Math.round(seconds * 20));
    }

    static boolean triggering;
    // A player's melee hit landed: each passive spell with a MELEE_IMPACT trigger runs its impacts (on the target or caster).
    public static void meleeImpact(Player player, Entity target) {
        if (triggering) return;
        triggering = true;
        try {
            for (var spell : SpellContainerSource.passiveSpellsOf(player)) {
                var passive = spell.m_203334_().passive;
                if (passive == null) continue;
                var cooldowns = ((SpellCaster.Player) player).getCooldownManager();
                for (var trigger : passive.triggers) {
                    if (!"MELEE_IMPACT".equals(trigger.type) || cooldowns.isCoolingDown(spell)) continue;
                    Entity on = "CASTER".equals(trigger.target) ? player : target;
                    if (SpellImpacts.performImpacts(player.m_9236_(), player, on, on, spell, spell.m_203334_().impacts,
                            new SpellExecution.ImpactContext().position(on.m_20182_())))
                        cooldowns.set(spell, cooldownTicks(player, spell));
                }
            }
        } finally { triggering = false; }
    }
}
