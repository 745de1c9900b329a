/*
 * Intercepts currentTargets on the client cast controller and, when SamuraiAimPreview owns the
 * predicted process, returns a cached target list instead of the default result. The cache key is
 * the process instance, the tick from m_46467_, the eye position and the look vector. Any change
 * in the key triggers one SamuraiAimPreview.targets call and stores the new key.
 */
package server.samurai.mixin;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.spell_engine.client.casting.ClientCastController;
import net.spell_engine.internals.casting.SpellCast;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When the predicted cast process belongs to SamuraiAimPreview, answers the target preview with its
 * targets, recomputed only when the process, game tick, eye position or look direction changes;
 * otherwise the default preview runs untouched.
 */
@Mixin(value = ClientCastController.class, remap = false)
public abstract class SamuraiTargetPreviewMixin {

    @Shadow @Final private LocalPlayer player;
    @Shadow private SpellCast.Process predictedProcess;

    @Unique private SpellCast.Process samurai$process;
    /**
     * Long.MIN_VALUE, together with the null process and vectors, makes the first owned call miss
     * the cache.
     */
    @Unique private long samurai$tick = Long.MIN_VALUE;
    @Unique private net.minecraft.world.phys.Vec3 samurai$eye;
    @Unique private net.minecraft.world.phys.Vec3 samurai$look;
    @Unique private java.util.List<net.minecraft.world.entity.Entity> samurai$targets = java.util.List.of();

    @Inject(method = "currentTargets", at = @At("HEAD"), cancellable = true)
    private void samurai$preview(CallbackInfoReturnable<List<Entity>> cir) {
        if (!server.samurai.client.SamuraiAimPreview.owns(this.predictedProcess)) {
            // Clearing the cached process means a later owned call recomputes, even if the same
            // process instance comes back.
            this.samurai$process = null;
            this.samurai$targets = java.util.List.of();
            return;
        }
        var now = this.player.m_9236_().m_46467_();
        var eye = this.player.m_146892_();
        var look = this.player.m_20154_();
        // The process is compared by reference and the vectors by equals, so a look vector that is
        // equal in value keeps the cache.
        if (this.samurai$process != this.predictedProcess || this.samurai$tick != now
                || !eye.equals(this.samurai$eye) || !look.equals(this.samurai$look)) {
            this.samurai$process = this.predictedProcess;
            this.samurai$tick = now;
            this.samurai$eye = eye;
            this.samurai$look = look;
            this.samurai$targets = server.samurai.client.SamuraiAimPreview.targets(this.player, this.predictedProcess);
        }
        cir.setReturnValue(this.samurai$targets);
    }
}
