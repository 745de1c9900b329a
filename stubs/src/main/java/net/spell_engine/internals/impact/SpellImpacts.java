// Stand-in for Spell Engine's SpellImpacts: damage, heal and status effect impacts of a spell.
package net.spell_engine.internals.impact;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.internals.SpellExecution;
import net.spell_engine.internals.SpellModifiers;
import net.spell_engine.internals.target.EntityRelations;
import net.spell_engine.internals.target.SpellTarget;
import net.spell_power.api.SpellPower;

public class SpellImpacts {
    // Returns true when at least one impact acted on the target.
    public static boolean performImpacts(Level world, LivingEntity caster, Entity target, Entity aoeSource, Holder<Spell> spell,
                                         List<Spell.Impact> impacts, SpellExecution.ImpactContext context) {
        if (impacts == null || !(target instanceof LivingEntity living)) return false;
        var modifiers = caster instanceof Player p ? SpellModifiers.of(p, spell) : List.<Spell.Modifier>of();
        double power = (context.power() != null ? context.power() : SpellPower.getSpellPower(spell.m_203334_().school, caster)).value()
                * (1 + modifiers.stream().mapToDouble(m -> m.power_modifier == null ? 0 : m.power_modifier.power_multiplier).sum())
                * context.distance();
        boolean done = false;
        for (var impact : impacts) {
            // Only damage, heal and status effect actions do anything in this stub. Spell Engine
            // also performs its other action types, such as fire, spawn and teleport.
            var a = impact.action;
            if (a == null) continue;
            // damage is a player attack by the caster, so the mod's damage listeners see the player
            if (a.damage != null && caster instanceof Player p && EntityRelations.actionAllowed(context.target(), SpellTarget.Intent.HARMFUL, caster, living))
                done |= living.hurt(p.damageSources().playerAttack(p), (float) (power * a.damage.spell_power_coefficient));
            if (a.heal != null && EntityRelations.actionAllowed(context.target(), SpellTarget.Intent.HELPFUL, caster, living)) {
                living.heal((float) (power * a.heal.spell_power_coefficient));
                done = true;
            }
            var s = a.status_effect;
            if (s != null) {
                var effect = BuiltInRegistries.MOB_EFFECT.m_7745_(new ResourceLocation(s.effect_id));
                var intent = effect.m_19483_() == MobEffectCategory.BENEFICIAL ? SpellTarget.Intent.HELPFUL : SpellTarget.Intent.HARMFUL;
                if (!EntityRelations.actionAllowed(context.target(), intent, caster, living)) continue;
                int ticks = Math.round((s.duration + (float) modifiers.stream().mapToDouble(m -> m.effect_duration_add).sum()) * 20);
                int amplifier = s.amplifier;
                var present = living.m_21124_(effect);
                if ("ADD".equals(s.apply_mode) && present != null) amplifier = Math.min(s.amplifier_cap, present.m_19564_() + 1 + s.amplifier);
                done |= living.addEffect(new MobEffectInstance(effect, ticks, amplifier), caster);
            }
        }
        return done;
    }
}
