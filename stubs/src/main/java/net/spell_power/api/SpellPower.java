// Stand-in for Spell Power's SpellPower: the caster's power for a school.
package net.spell_power.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SpellPower {
    public record Result(double value) {}
    // physical_* schools read the ATTACK_DAMAGE attribute; no other school attribute exists here, so they have 0.
    public static Result getSpellPower(String school, LivingEntity entity) {
        return new Result(school != null && school.startsWith("physical") ? entity.m_21133_(Attributes.f_22281_) : 0);
    }
}
