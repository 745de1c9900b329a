package server.samurai.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.internals.SpellParameters;
import net.spell_engine.internals.casting.SpellCast;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import server.samurai.TreeCombat;

/**
 * Applies TreeCombat's haste factor to Spell Engine's cast time: the cast speed is multiplied by it
 * and the cast length divided by it. A factor of 1 leaves the cast untouched.
 */
@Mixin(SpellParameters.class)
public abstract class TreeCastMixin {

    @Inject(method = "getCastTimeDetails", at = @At("RETURN"), cancellable = true, remap = false)
    private static void samurai$focus(LivingEntity caster, Spell spell, CallbackInfoReturnable<SpellCast.Duration> cir) {
        double factor = TreeCombat.haste(caster);
        // An exact factor of 1.0 keeps the Duration returned by Spell Engine unchanged.
        if (factor == 1.0) return;
        SpellCast.Duration base = cir.getReturnValue();
        // With a factor of 1.5, speed 1.0 becomes 1.5 and length 40 becomes round(26.67) = 27.
        cir.setReturnValue(new SpellCast.Duration(
                (float) (base.speed() * factor),
                (int) Math.round(base.length() / factor)
        ));
    }
}
