/*
 * Brackets Player.actuallyHurt with DamageFinishedEvent.begin at its head and
 * DamageFinishedEvent.end at each return, passing the same entity and damage source to both.
 */
package server.samurai.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerDamageObservationMixin {
    @Inject(method = "actuallyHurt", at = @At("HEAD"))
    private void samurai$beforeDamage(DamageSource source, float amount, CallbackInfo info) {
        server.samurai.forge.DamageFinishedEvent.begin((LivingEntity) (Object) this, source);
    }

    /**
     * RETURN matches normal exits only; if actuallyHurt throws, end is not called after begin.
     */
    @Inject(method = "actuallyHurt", at = @At("RETURN"))
    private void samurai$afterDamage(DamageSource source, float amount, CallbackInfo info) {
        server.samurai.forge.DamageFinishedEvent.end((LivingEntity) (Object) this, source);
    }
}
