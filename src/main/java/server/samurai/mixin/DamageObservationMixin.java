/*
 * Opens a DamageFinishedEvent observation at the head of LivingEntity.actuallyHurt and closes it
 * at each return, so nested actuallyHurt calls on one thread form a matching stack.
 */
package server.samurai.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import server.samurai.forge.DamageFinishedEvent;

/** Brackets actuallyHurt so the damage it applies can be observed. */
@Mixin(LivingEntity.class)
public abstract class DamageObservationMixin {
    @Inject(method = "actuallyHurt", at = @At("HEAD"))
    private void samurai$beforeDamage(DamageSource source, float amount,
                                      CallbackInfo ci) {
        DamageFinishedEvent.begin((LivingEntity) (Object) this, source);
    }

    @Inject(method = "actuallyHurt", at = @At("RETURN"))
    private void samurai$afterDamage(DamageSource source, float amount,
                                     CallbackInfo ci) {
        // end checks that it closes the observation for this same entity and throws
        // IllegalStateException otherwise.
        DamageFinishedEvent.end((LivingEntity) (Object) this, source);
    }
}
