/*
 * Spawns a Bushido trail after a client player plays a Better Combat attack animation, passing
 * along the animation name, length and upswing.
 */
package server.samurai.mixin;

import net.bettercombat.logic.AnimatedHand;
import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import server.samurai.client.BushidoTrailView;

@Mixin(value = AbstractClientPlayer.class, priority = 800)
public abstract class BushidoTrailViewMixin {
    /**
     * Injected at TAIL, so the trail is spawned only after the animation method's own body has
     * run.
     */
    @Inject(method = "playAttackAnimation", at = @At("TAIL"), remap = false)
    @Dynamic("Method supplied by Better Combat's AbstractClientPlayer mixin")
    private void samurai$trail(String animation, AnimatedHand hand, float length, float upswing,
                               CallbackInfo ci) {
        // Off-hand animations spawn no trail; only main-hand swings do.
        if (!hand.isOffHand()) {
            BushidoTrailView.spawn((AbstractClientPlayer) (Object) this, animation, length, upswing);
        }
    }
}
