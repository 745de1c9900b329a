// Stand-in for Spell Engine's SpellParameters: cast time (mixin target getCastTimeDetails).
package net.spell_engine.internals;

import net.minecraft.world.entity.LivingEntity;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.internals.casting.SpellCast;

public class SpellParameters {
    public static SpellCast.Duration getCastTimeDetails(LivingEntity caster, Spell spell) {
        float seconds = spell.active == null ? 0 : spell.active.cast.duration;
        return new SpellCast.Duration(1f, Math.round(seconds * 20));
    }
}
