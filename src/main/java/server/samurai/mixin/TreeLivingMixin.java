/*
 * Routes every effect given to addEffect through TreeCombat.incomingEffect, and lowers the armor
 * that getDamageAfterArmorAbsorb reads while TreeCombat.piercing() holds.
 */
package server.samurai.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import server.samurai.TreeCombat;
import server.samurai.TreeData;

/** Passes incoming effects through the tree and lets a piercing tenko hit ignore part of the armor. */
@Mixin(LivingEntity.class)
public abstract class TreeLivingMixin {
    /**
     * Injected at HEAD with argsOnly, so the returned instance replaces the parameter before
     * addEffect reads it.
     */
    @ModifyVariable(method = "addEffect(Lnet/minecraft/world/effect/MobEffectInstance;Lnet/minecraft/world/entity/Entity;)Z",
            at = @At("HEAD"), argsOnly = true)
    private MobEffectInstance samurai$incoming(MobEffectInstance effect) {
        return TreeCombat.incomingEffect((LivingEntity) (Object) this, effect);
    }

    // With tenko_armor_ignore 0.25, armor 20 counts as 15.
    @ModifyExpressionValue(method = "getDamageAfterArmorAbsorb",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getArmorValue()I"))
    private int samurai$pierce(int armor) {
        // The result is rounded, not truncated: armor 7 gives 5.25, kept as 5, and armor 2 gives
        // 1.5, rounded to 2; without piercing, the armor passes through unchanged.
        return TreeCombat.piercing() ? (int) Math.round(armor * (1 - TreeData.v("tenko_armor_ignore"))) : armor;
    }
}
