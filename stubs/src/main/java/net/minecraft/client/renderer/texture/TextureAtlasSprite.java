// Stand-in for Minecraft's TextureAtlasSprite: a named cell of an atlas, mapping 0..16 onto its u/v range.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    public final ResourceLocation name;
    final float u0, u1, v0, v1;

    public TextureAtlasSprite(ResourceLocation name, float u0, float u1, float v0, float v1) {
        this.name = name; this.u0 = u0; this.u1 = u1; this.v0 = v0; this.v1 = v1;
    }

    public float m_118367_(double u) { return u0 + (u1 - u0) * (float) u / 16f; } // getU

    public float m_118393_(double v) { return v0 + (v1 - v0) * (float) v / 16f; } // getV
}
