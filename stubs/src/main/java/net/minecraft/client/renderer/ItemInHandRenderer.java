// Stand-in for Minecraft's ItemInHandRenderer: draws a held item through the ItemRenderer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * The entity is ignored here; Minecraft passes it, its level and a seed on to pick the model.
 */
public class ItemInHandRenderer {
    private final ItemRenderer items;
    public long rendered; // held items drawn

    public ItemInHandRenderer(ItemRenderer items) { this.items = items; }

    public void m_269530_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                          PoseStack pose, MultiBufferSource buffers, int light) { // renderItem
        if (stack.m_41619_()) return;
        rendered++;
        items.m_115143_(stack, context, leftHand, pose, buffers, light, OverlayTexture.f_118083_, items.model(stack));
    }
}
