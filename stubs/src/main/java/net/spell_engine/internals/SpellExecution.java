// Stand-in for Spell Engine's SpellExecution: the copy-on-write impact context.
package net.spell_engine.internals;

import net.minecraft.world.phys.Vec3;
import net.spell_engine.internals.target.SpellTarget;
import net.spell_power.api.SpellPower;

public class SpellExecution {
    // distance: damage/heal scale of the impact (1 = full); the mod multiplies it by its noto boost.
    public record ImpactContext(float charge, float distance, SpellPower.Result power, Vec3 position, SpellTarget.FocusMode target) {
        public ImpactContext() { this(1, 1, null, null, SpellTarget.FocusMode.DIRECT); }
        public ImpactContext charge(float v) { return new ImpactContext(v, distance, power, position, target); }
        public ImpactContext distance(float v) { return new ImpactContext(charge, v, power, position, target); }
        public ImpactContext power(SpellPower.Result v) { return new ImpactContext(charge, distance, v, position, target); }
        public ImpactContext position(Vec3 v) { return new ImpactContext(charge, distance, power, v, target); }
        public ImpactContext target(SpellTarget.FocusMode v) { return new ImpactContext(charge, distance, power, position, v); }
    }
}
