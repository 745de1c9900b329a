// Stand-in for Minecraft's BakedModel: a model's quads (4 vertices of x, y, z, u, v each) and its texture.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class BakedModel {
    public final ResourceLocation name, texture;
    public final List<float[]> quads;

    BakedModel(ResourceLocation name, ResourceLocation texture, List<float[]> quads) {
        this.name = name; this.texture = texture; this.quads = quads;
    }

    /** The flat item shape: its sprite on a 1/16 thick plate, front and back faces. */
    static BakedModel flat(ResourceLocation name, ResourceLocation texture) {
        float f = 7.5f / 16, b = 8.5f / 16;
        return new BakedModel(name, texture, List.of(
                new float[]{0, 0, b, 0, 1, 1, 0, b, 1, 1, 1, 1, b, 1, 0, 0, 1, b, 0, 0},
                new float[]{0, 0, f, 0, 1, 0, 1, f, 0, 0, 1, 1, f, 1, 0, 1, 0, f, 1, 1}));
    }
}
