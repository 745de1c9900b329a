/*
 * Takes over the drawing of the main-hand katana at the head of renderArmWithItem when flag
 * channels in the player's animation layer ask for it. The X positions of parryLeft and parryRight
 * act as flags, and ParryClient.phase picks between them. The parryWeapon position and rotation
 * then place the item relative to the chosen arm before ItemInHandRenderer draws it. When no flag
 * applies, the method returns early and normal arm rendering runs.
 */
package server.samurai.mixin;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

import server.samurai.Samurai;

/**
 * While a parry animation drives the katana, renders it at the animation's parryWeapon transform:
 * on the left arm during a counter, otherwise on the right arm.
 */
@Mixin(value = net.minecraft.client.renderer.entity.layers.ItemInHandLayer.class, priority = 1200)
public abstract class ParryHeldItemMixin {

    @Shadow @Final private net.minecraft.client.renderer.ItemInHandRenderer f_234844_;

    @org.spongepowered.asm.mixin.injection.Inject(
            method = "renderArmWithItem",
            at = @org.spongepowered.asm.mixin.injection.At("HEAD"),
            cancellable = true
    )
    private void samurai$authored(
            net.minecraft.world.entity.LivingEntity entity,
            net.minecraft.world.item.ItemStack stack,
            net.minecraft.world.item.ItemDisplayContext context,
            net.minecraft.world.entity.HumanoidArm arm,
            com.mojang.blaze3d.vertex.PoseStack pose,
            net.minecraft.client.renderer.MultiBufferSource buffers,
            int light,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Only a katana stack that is the same instance as entity.getMainHandItem() is handled. This is a
        // reference comparison, so an equal copy falls through.
        if (stack != entity.m_21205_() || !(stack.m_41720_() instanceof Samurai.Katana)) return;
        if (!(entity instanceof net.minecraft.client.player.AbstractClientPlayer p)) return;
        var layer = dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess.getPlayerAnimLayer(p);
        if (layer == null) return;
        var zero = dev.kosmx.playerAnim.core.util.Vec3f.ZERO;
        // Flag reads use only the X component; a value above 0.01 counts as set.
        float l = layer.get3DTransform("parryLeft", dev.kosmx.playerAnim.api.TransformType.POSITION, 0F, zero).getX();
        float r = layer.get3DTransform("parryRight", dev.kosmx.playerAnim.api.TransformType.POSITION, 0F, zero).getX();
        // Example: phase 1 with l = 1 picks the left arm; phase 1 with l = 0 but r = 1 picks the
        // right arm; l and r both 0 return before any drawing.
        boolean counter = server.samurai.client.ParryClient.phase(entity) == 1 && l > 0.01F;
        if (!counter && r <= 0.01F) return;
        var side = counter ? net.minecraft.world.entity.HumanoidArm.LEFT
                : net.minecraft.world.entity.HumanoidArm.RIGHT;
        var pos = layer.get3DTransform("parryWeapon", dev.kosmx.playerAnim.api.TransformType.POSITION, 0F, zero);
        var rot = layer.get3DTransform("parryWeapon", dev.kosmx.playerAnim.api.TransformType.ROTATION, 0F, zero);
        pose.m_85836_();
        try {
            // start from the chosen arm's transform
            ((net.minecraft.client.model.ArmedModel) ((net.minecraft.client.renderer.entity.layers.ItemInHandLayer) (Object) this)
                    .m_117386_()).m_6002_(side, pose);
            // Keyframe positions are scaled by 1/16, so a parryWeapon X of 8 shifts the item by
            // 0.5.
            pose.m_252880_(pos.getX() / 16F, pos.getY() / 16F, pos.getZ() / 16F);
            // Rotations are applied in the order Z, Y, X of the parryWeapon rotation; changing
            // that order changes the final orientation.
            pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252961_(rot.getZ()));
            pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252961_(rot.getY()));
            pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252961_(rot.getX()));
            // The right-hand display context is used even when side is LEFT, so only the arm
            // transform differs between the two cases.
            this.f_234844_.m_269530_(entity, stack,
                    net.minecraft.world.item.ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    false, pose, buffers, light);
            // The counters rise only after the draw returns; if it throws, the finally block still
            // runs but neither counter changes.
            if (counter) {
                server.samurai.client.ParryClient.leftRenders++;
            } else {
                server.samurai.client.ParryClient.rightRenders++;
            }
        } finally {
            pose.m_85849_();
        }
        // Vanilla rendering of this arm is cancelled only once the custom draw has completed.
        ci.cancel();
    }
}
