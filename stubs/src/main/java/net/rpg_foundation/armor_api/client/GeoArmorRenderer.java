// Stand-in for RPG Foundation's GeoArmorRenderer: an armor model and texture, optionally glowing.
package net.rpg_foundation.armor_api.client;

import net.minecraft.resources.ResourceLocation;

public final class GeoArmorRenderer {
    public final ResourceLocation geo, texture;
    private boolean glowing;

    private GeoArmorRenderer(ResourceLocation geo, ResourceLocation texture) { this.geo = geo; this.texture = texture; }

    public static GeoArmorRenderer of(ResourceLocation geo, ResourceLocation texture) { return new GeoArmorRenderer(geo, texture); }

    public GeoArmorRenderer glow() { glowing = true; return this; }

    @Override public String toString() { return geo + " + " + texture + (glowing ? " (glowing)" : ""); }
}
