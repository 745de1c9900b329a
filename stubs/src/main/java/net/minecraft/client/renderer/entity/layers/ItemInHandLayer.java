// Stand-in for Minecraft's ItemInHandLayer: draws the items held in both hands at the arms.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<T extends LivingEntity, M> extends RenderLayer<T, M> {
    private final ItemInHandRenderer f_234844_;

    public ItemInHandLayer(RenderLayerParent<T, M> parent, ItemInHandRenderer items) {
        super(parent);
        f_234844_ = items;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float swing,
                        float swingAmount, float partial, float age, float headYaw, float headPitch) {
        boolean rightMain = entity.m_5737_() == HumanoidArm.RIGHT;
        ItemStack right = rightMain ? entity.m_21205_() : entity.m_21206_();
        ItemStack left = rightMain ? entity.m_21206_() : entity.m_21205_();
        if (right.m_41619_() && left.m_41619_()) return;
        // Minecraft lifts the pose and halves its scale here for baby models; this stub draws
        // every entity at adult size.
        pose.m_85836_();
        renderArmWithItem(entity, right, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, HumanoidArm.RIGHT, pose, buffers, light);
        renderArmWithItem(entity, left, ItemDisplayContext.THIRD_PERSON_LEFT_HAND, HumanoidArm.LEFT, pose, buffers, light);
        pose.m_85849_();
    }

    protected void renderArmWithItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, HumanoidArm arm,
                                     PoseStack pose, MultiBufferSource buffers, int light) {
        if (stack.m_41619_()) return;
        pose.m_85836_();
        ((ArmedModel) m_117386_()).m_6002_(arm, pose);
        // from the arm's pivot into the grip: turned to point forward, 1/16 out to the side, 2 down, 10 forward
        pose.m_252781_(Axis.f_252529_.m_252977_(-90f));
        pose.m_252781_(Axis.f_252436_.m_252977_(180f));
        boolean left = arm == HumanoidArm.LEFT;
        pose.m_252880_((left ? -1 : 1) / 16f, 0.125f, -0.625f);
        f_234844_.m_269530_(entity, stack, context, left, pose, buffers, light);
        pose.m_85849_();
    }
}
