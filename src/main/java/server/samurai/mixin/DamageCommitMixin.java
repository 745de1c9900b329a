/*
 * Forwards the amount returned by Forge's onLivingDamage hook to DamageFinishedEvent.commit, which
 * stores it on the innermost open observation when that observation is for the same entity.
 */
package server.samurai.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.ForgeHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import server.samurai.forge.DamageFinishedEvent;

/** Records the damage amount returned by Forge's living-damage hook for the current observation. */
@Mixin(value = ForgeHooks.class, remap = false)
public abstract class DamageCommitMixin {
    @Inject(method = "onLivingDamage", at = @At("RETURN"))
    private static void samurai$committed(LivingEntity entity, DamageSource source, float amount,
                                          CallbackInfoReturnable<Float> result) {
        // Reading at RETURN captures the value the hook hands back, not the amount passed in.
        DamageFinishedEvent.commit(entity, result.getReturnValue());
    }
}
