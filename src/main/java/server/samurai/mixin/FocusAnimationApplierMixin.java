/*
 * Calls FocusPose.beforePart at the start and FocusPose.afterPart at each return of
 * AnimationApplier.updatePart, passing the applier, bone name and model part, so Focus Mode can
 * act around the applier's own update of each part.
 */
package server.samurai.mixin;

import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import server.samurai.client.FocusPose;

/** Lets Focus Mode act before and after each animated model part is updated. */
@Mixin(value = AnimationApplier.class, remap = false)
public abstract class FocusAnimationApplierMixin {
    @Inject(method = "updatePart", at = @At("HEAD"))
    private void samurai$beforeFocusPart(String bone, ModelPart part, CallbackInfo callback) {
        FocusPose.beforePart((AnimationApplier) (Object) this, bone, part);
    }

    @Inject(method = "updatePart", at = @At("RETURN"))
    private void samurai$afterFocusPart(String bone, ModelPart part, CallbackInfo callback) {
        // afterPart sees the part as updatePart left it.
        FocusPose.afterPart((AnimationApplier) (Object) this, bone, part);
    }
}
