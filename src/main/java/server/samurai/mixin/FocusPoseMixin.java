/*
 * Wraps every player render so FocusPose.render receives the player, the renderer's m_7200_ result
 * and the partial tick, and runs vanilla rendering through the callback it is handed.
 */
package server.samurai.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;

import server.samurai.client.FocusPose;

/** Runs each player render inside a FocusPose frame, so the focus part hooks act on it. */
@Mixin(PlayerRenderer.class)
public abstract class FocusPoseMixin {
    @WrapMethod(method = "render(Lnet/minecraft/client/player/AbstractClientPlayer;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V")
    private void samurai$focus(AbstractClientPlayer player, float yaw, float partial, PoseStack pose,
            MultiBufferSource buffers, int light, Operation<Void> original) {
        // Vanilla rendering happens only when FocusPose invokes this lambda, which passes the
        // original arguments unchanged; the cast through Object is how a mixin reaches its target
        // type.
        FocusPose.render(player, ((PlayerRenderer) (Object) this).m_7200_(), partial,
                () -> original.call(player, yaw, partial, pose, buffers, light));
    }
}
