/*
 * Takes over the drawing of the main-hand katana while the X of the skillActive channel is at
 * least 0.5, replacing vanilla rendering of that arm. Up to two items are drawn, each in its own
 * pose bracket that starts from the right arm transform. First comes the scabbard, drawn as the
 * SAYA baked model for the same stack, when skillSheath is set. Then comes the katana, placed by
 * FocusPose.attachEntryWeapon or else by attach. The saya bracket closes before the weapon bracket
 * opens, so scabbard transforms never reach the katana.
 */
package server.samurai.mixin;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

import server.samurai.Samurai;

/** While the skillActive channel is set, renders the katana on the right arm from skillWeapon and,
 *  while skillSheath is set, the scabbard model from skillSaya, both from the same animation's
 *  keyframes. */
@Mixin(value = net.minecraft.client.renderer.entity.layers.ItemInHandLayer.class, priority = 1300)
public abstract class SkillHeldItemMixin {

    @Shadow @Final private net.minecraft.client.renderer.ItemInHandRenderer f_234844_;

    @org.spongepowered.asm.mixin.injection.Inject(
            method = "renderArmWithItem",
            at = @org.spongepowered.asm.mixin.injection.At("HEAD"),
            cancellable = true
    )
    private void samurai$skill(
            net.minecraft.world.entity.LivingEntity entity,
            net.minecraft.world.item.ItemStack stack,
            net.minecraft.world.item.ItemDisplayContext context,
            net.minecraft.world.entity.HumanoidArm arm,
            com.mojang.blaze3d.vertex.PoseStack pose,
            net.minecraft.client.renderer.MultiBufferSource buffers,
            int light,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Only a katana stack that is the same instance as entity.getMainHandItem() is handled; an equal
        // copy falls through.
        if (stack != entity.m_21205_() || !(stack.m_41720_() instanceof Samurai.Katana)) return;
        if (!(entity instanceof net.minecraft.client.player.AbstractClientPlayer p)) return;
        var layer = dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess.getPlayerAnimLayer(p);
        var zero = dev.kosmx.playerAnim.core.util.Vec3f.ZERO;
        // Flags use the X component with a 0.5 threshold: 0.4 leaves vanilla rendering in place,
        // while 1.0 takes over.
        if (layer.get3DTransform("skillActive", dev.kosmx.playerAnim.api.TransformType.POSITION, 0F, zero).getX() < 0.5)
            return; // skill pose not playing: vanilla renders

        // the scabbard model on the right arm at the skillSaya transform
        if (layer.get3DTransform("skillSheath", dev.kosmx.playerAnim.api.TransformType.POSITION, 0F, zero).getX() > 0.5) {
            pose.m_85836_();
            ((net.minecraft.client.model.ArmedModel) ((net.minecraft.client.renderer.entity.layers.ItemInHandLayer) (Object) this)
                    .m_117386_()).m_6002_(net.minecraft.world.entity.HumanoidArm.RIGHT, pose);
            attach(pose,
                    layer.get3DTransform("skillSaya", dev.kosmx.playerAnim.api.TransformType.POSITION, 0F, zero),
                    layer.get3DTransform("skillSaya", dev.kosmx.playerAnim.api.TransformType.ROTATION, 0F, zero));
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            // Fetched through m_91304_ by the SkillClient.SAYA key on every render rather than
            // stored.
            net.minecraft.client.resources.model.BakedModel saya = mc.m_91304_().getModel(server.samurai.client.SkillClient.SAYA);
            // The scabbard is rendered with the katana stack but with the saya model, under the
            // right-hand display context.
            mc.m_91291_().m_115143_(stack, net.minecraft.world.item.ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    false, pose, buffers, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, saya);
            server.samurai.client.SkillClient.sayaRenders++;
            pose.m_85849_();
        }

        pose.m_85836_();
        ((net.minecraft.client.model.ArmedModel) ((net.minecraft.client.renderer.entity.layers.ItemInHandLayer) (Object) this)
                .m_117386_()).m_6002_(net.minecraft.world.entity.HumanoidArm.RIGHT, pose);
        var sPos = layer.get3DTransform("skillWeapon", dev.kosmx.playerAnim.api.TransformType.POSITION, 0F, zero);
        var sRot = layer.get3DTransform("skillWeapon", dev.kosmx.playerAnim.api.TransformType.ROTATION, 0F, zero);
        // FocusPose.attachEntryWeapon receives the pose already on the right arm and returns
        // whether it applied its own placement; the same sPos and sRot are reused for the
        // fallback.
        if (!server.samurai.client.FocusPose.attachEntryWeapon(p, pose, sPos, sRot)) {
            attach(pose, sPos, sRot); // default placement when FocusPose does not place the weapon
        }
        f_234844_.m_269530_(entity, stack,
                net.minecraft.world.item.ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                false, pose, buffers, light);
        // weaponRenders rises once per handled render, after the draw, while sayaRenders rises
        // only when the scabbard branch ran.
        server.samurai.client.SkillClient.weaponRenders++;
        pose.m_85849_();
        ci.cancel();
    }

    /**
     * Turns a keyframe transform into pose changes: the position is scaled by 1/16, then rotations
     * about Z, Y and X follow in that order. Example: a position of (0, -8, 4) translates by (0,
     * -0.5, 0.25).
     */
    private static void attach(com.mojang.blaze3d.vertex.PoseStack pose,
            dev.kosmx.playerAnim.core.util.Vec3f pos, dev.kosmx.playerAnim.core.util.Vec3f rot) {
        pose.m_252880_(pos.getX() / 16F, pos.getY() / 16F, pos.getZ() / 16F);
        pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252961_(rot.getZ()));
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252961_(rot.getY()));
        pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252961_(rot.getX()));
    }
}
