// Stand-in for Minecraft's ServerLevel: the server's world; records every sound and particle it sends.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public final MinecraftServer server;
    // one line per sound / particle batch sent, in order; the host prints and clears them
    public final List<String> sounds = new ArrayList<>(), particles = new ArrayList<>();
    public ServerLevel(MinecraftServer server) { super(false); this.server = server; }
    public MinecraftServer getServer() { return server; }
    public Entity m_8791_(UUID id) {
        for (var e : getAllEntities()) if (e.getUUID().equals(id)) return e;
        return null;
    }
    public Entity getEntity(UUID id) { return m_8791_(id); }
    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (var e : getAllEntities()) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }
    @Override public List<ServerPlayer> players() { return m_6907_(); }
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(String.format(Locale.ROOT, "%s x%d at %.2f %.2f %.2f spread %.2f %.2f %.2f speed %.2f",
                BuiltInRegistries.PARTICLE_TYPE.getKey(particle.getType()), count, x, y, z, dx, dy, dz, speed));
        // Counts every player in the level; Minecraft counts only the players near enough to be
        // sent the particles.
        return m_6907_().size();
    }
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return m_8767_(particle, x, y, z, count, dx, dy, dz, speed);
    }
    @Override public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only recorded; Minecraft also sends it to nearby players, leaving out except.
        sounds.add(String.format(Locale.ROOT, "%s %s at %.2f %.2f %.2f volume %.2f pitch %.2f", sound, source.name().toLowerCase(Locale.ROOT), x, y, z, volume, pitch));
    }
}
