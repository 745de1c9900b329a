// Stand-in for Minecraft's ParticleEngine: keeps client particles, ticks them, draws them each frame.
package net.minecraft.client.particle;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107405_(SpriteSet sprites); // create
    }

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ParticleRenderType, List<Particle>> particles = new LinkedHashMap<>();
    private final List<Particle> added = new ArrayList<>();
    private ClientLevel level;
    private int cells; // sprites laid out so far on the 16 x 16 particle atlas
    public long ticks, drawn;
    public ResourceManager resources; // the client resources, set when they load

    public void m_107342_(ClientLevel level) { // setLevel: particles belong to one level
        this.level = level;
        particles.clear();
        added.clear();
    }

    public <T extends ParticleOptions> void m_107381_(ParticleType<T> type, SpriteParticleRegistration<T> registration) { // register
        var id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        int cell = cells++;
        var sprite = new TextureAtlasSprite(texture(id), cell % 16 / 16f, (cell % 16 + 1) / 16f, cell / 16 / 16f, (cell / 16 + 1) / 16f);
        providers.put(type, registration.m_107405_((age, lifetime) -> sprite));
    }

    // the sprite named first in particles/<id>.json, if its texture is there too; else the missing one
    private ResourceLocation texture(ResourceLocation id) {
        var file = new ResourceLocation(id.m_135827_(), "particles/" + id.m_135815_() + ".json");
        if (resources.asset(file)) try (var r = resources.m_215597_(file)) {
            var sprite = new ResourceLocation(JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("textures").get(0).getAsString());
            if (resources.asset(new ResourceLocation(sprite.m_135827_(), "textures/particle/" + sprite.m_135815_() + ".png"))) return sprite;
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return new ResourceLocation("missingno");
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107370_(T options, double x, double y, double z, double mx, double my, double mz) { // createParticle
        var provider = (ParticleProvider<T>) providers.get(options.getType());
        var particle = provider == null || level == null ? null : provider.m_6966_(options, level, x, y, z, mx, my, mz);
        if (particle != null) m_107344_(particle);
        return particle;
    }

    public void m_107344_(Particle particle) { added.add(particle); } // add

    private void flush() {
        for (var p : added) particles.computeIfAbsent(p.m_7556_(), t -> new ArrayList<>()).add(p);
        added.clear();
    }

    public void m_107388_() { // tick: every particle ticks once; dead ones leave
        ticks++;
        for (var list : particles.values()) {
            for (var p : List.copyOf(list)) if (p.m_107276_()) p.m_5989_();
            list.removeIf(p -> !p.m_107276_());
        }
        flush();
    }

    /** Draws every live particle through its m_5744_ into the buffer of its render type. */
    public void render(Camera camera, float partial, MultiBufferSource buffers) {
        flush(); // particles added since the last tick are drawn in this frame too
        for (var e : particles.entrySet()) {
            var consumer = buffers.m_6299_(e.getKey().renderType);
            for (var p : e.getValue()) if (p.m_107276_()) { p.m_5744_(consumer, camera, partial); drawn++; }
        }
    }

    public int count() { return particles.values().stream().mapToInt(l -> (int) l.stream().filter(Particle::m_107276_).count()).sum() + added.size(); }
}
