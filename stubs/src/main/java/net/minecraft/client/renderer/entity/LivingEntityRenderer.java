// Stand-in for Minecraft's LivingEntityRenderer: a model and its layers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * No render method here; Minecraft's LivingEntityRenderer.render draws the model and its layers
 * itself.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M> implements RenderLayerParent<T, M> {
    protected final M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(M model) { this.model = model; }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return layers.add(layer); } // addLayer

    public M m_7200_() { return model; }

    public M getModel() { return m_7200_(); }
}
