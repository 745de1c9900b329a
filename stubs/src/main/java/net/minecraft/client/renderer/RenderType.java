// Stand-in for Minecraft's RenderType: a named kind of buffer with its texture.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    public final String name;
    public final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) { this.name = name; this.texture = texture; }

    public static RenderType of(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(name + ":" + texture, k -> new RenderType(name, texture));
    }

    /**
     * Only a name and texture here; Minecraft's type also sets shader, culling, lightmap and
     * overlay state.
     */
    public static RenderType m_110452_(ResourceLocation texture) { return of("entity_cutout_no_cull", texture); }

    @Override public String toString() { return name + "[" + texture + "]"; }
}
