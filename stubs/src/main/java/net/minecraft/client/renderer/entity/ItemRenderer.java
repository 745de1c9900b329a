// Stand-in for Minecraft's ItemRenderer: draws a baked model's quads through the pose.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemRenderer {
    private final ModelManager models;
    public long rendered; // models drawn

    public ItemRenderer(ModelManager models) { this.models = models; }

    public BakedModel model(ItemStack stack) { return models.itemModel(stack.m_41720_()); }

    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
                          MultiBufferSource buffers, int light, int overlay, BakedModel model) { // render
        if (stack.m_41619_()) return;
        rendered++;
        pose.m_85836_();
        // The context and leftHand are ignored here; Minecraft first applies the model's display
        // transform for the context, mirrored for the left hand, before this shift.
        pose.m_252880_(-0.5f, -0.5f, -0.5f); // model space is 0..1 around the grip
        var out = buffers.m_6299_(RenderType.m_110452_(model.texture));
        var m = pose.m_85850_().m_252922_();
        for (var q : model.quads)
            for (int i = 0; i < 4; i++)
                out.m_252986_(m, q[i * 5], q[i * 5 + 1], q[i * 5 + 2]).m_85950_(1, 1, 1, 1)
                        .m_7421_(q[i * 5 + 3], q[i * 5 + 4]).m_85969_(light).m_5752_();
        pose.m_85849_();
    }
}
