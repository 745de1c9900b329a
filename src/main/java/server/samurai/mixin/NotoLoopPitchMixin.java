/*
 * Forces getFadeOut to return 1 at its head only when three checks pass in order: no fade-out is
 * counting down, the modified animation is an infinite keyframe player, and its data equals the
 * registered noto_release data. Any failed check returns without touching the callback, so the
 * library's own computation runs.
 */
package server.samurai.mixin;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.modifier.AdjustmentModifier;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import net.minecraft.resources.ResourceLocation;
import net.spell_engine.client.animation.AnimationRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import server.samurai.Samurai;

/**
 * Keeps the adjustment modifier at full strength while the infinite noto_release loop plays,
 * instead of letting its fade-out factor apply.
 */
@Mixin(value = AdjustmentModifier.class, remap = false)
public abstract class NotoLoopPitchMixin {
    @Unique
    private static final ResourceLocation SAMURAI_NOTO = Samurai.id("noto_release");

    /**
     * Shadowed countdown; once it is positive a fade-out has begun and the override steps aside.
     */
    @Shadow
    private int remainingFadeout;

    @Inject(method = "getFadeOut", at = @At("HEAD"), cancellable = true)
    private void samurai$keepLoopPitch(float speed, CallbackInfoReturnable<Float> cir) {
        if (remainingFadeout > 0) {
            return; // already fading out: keep the default fade
        }
        // Cast through Object because the mixin class is not a subtype of AdjustmentModifier at
        // compile time.
        IAnimation anim = ((AdjustmentModifier) (Object) this).getAnim();
        if (!(anim instanceof KeyframeAnimationPlayer player) || !player.isInfinite()) {
            return;
        }
        // Looked up on every call by the id's string form; a null result leaves the default fade.
        KeyframeAnimation noto = AnimationRegistry.get(SAMURAI_NOTO.toString());
        // only the registered noto_release animation data
        if (noto != null && noto.get().equals(player.getData().get())) {
            cir.setReturnValue(1f);
        }
    }
}
