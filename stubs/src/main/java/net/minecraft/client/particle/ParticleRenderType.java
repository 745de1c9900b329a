// Stand-in for Minecraft's ParticleRenderType: the sheet a particle is drawn with.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class ParticleRenderType {
    public static final ParticleRenderType f_107431_ = new ParticleRenderType("particle_sheet_translucent"); // PARTICLE_SHEET_TRANSLUCENT
    public final RenderType renderType;

    private ParticleRenderType(String name) {
        renderType = RenderType.of(name, new ResourceLocation("textures/atlas/particles.png"));
    }

    @Override public String toString() { return renderType.name; }
}
