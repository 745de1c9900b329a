// Stand-in for Minecraft's Level: a flat open world (solid ground below y = 0, nothing else), a game clock,
// the entities in it, ray clips, collisions, the world border and sounds.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public final boolean f_46443_;
    long gameTime;
    final Map<Integer, Entity> entities = new LinkedHashMap<>();
    final WorldBorder border = new WorldBorder();
    final DamageSources damageSources = new DamageSources();
    protected Level(boolean clientSide) { f_46443_ = clientSide; }
    public long m_46467_() { return gameTime; }
    public long getGameTime() { return m_46467_(); }
    public DamageSources damageSources() { return damageSources; }

    // ---- entities ----
    public boolean addFreshEntity(Entity e) { e.setLevel(this); entities.put(e.getId(), e); return true; }
    public Entity m_6815_(int id) { return entities.get(id); }
    public Entity getEntity(int id) { return m_6815_(id); }
    public Collection<Entity> getAllEntities() { return entities.values(); }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (var e : entities.values())
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) { return m_6443_(type, box, filter); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }
    public List<? extends Player> m_6907_() { return m_6443_(Player.class, new AABB(-3e7, -3e7, -3e7, 3e7, 3e7, 3e7), p -> true); }
    public List<? extends Player> players() { return m_6907_(); }
    // one tick: the clock advances, every entity ticks, removed ones leave
    public void tick() {
        gameTime++;
        for (var e : List.copyOf(entities.values())) if (!e.isRemoved()) e.tick();
        entities.values().removeIf(Entity::isRemoved);
    }

    // ---- blocks: the ground fills y < 0 ----
    public BlockHitResult m_45547_(ClipContext c) {
        Vec3 a = c.getFrom(), b = c.getTo();
        if (a.y < 0) return new BlockHitResult(a, BlockPos.containing(a.x, a.y, a.z), false);
        if (b.y >= 0) return BlockHitResult.miss(b);
        var hit = a.lerp(b, a.y / (a.y - b.y));
        return new BlockHitResult(hit, BlockPos.containing(hit.x, -0.5, hit.z), false);
    }
    public BlockHitResult clip(ClipContext c) { return m_45547_(c); }
    /**
     * Yields plain AABB boxes here, where Minecraft's block-collision query yields VoxelShape
     * values.
     */
    public Iterable<AABB> m_186434_(Entity e, AABB box) {
        return box.minY < 0 ? List.of(new AABB(box.minX, Math.max(box.minY, -1), box.minZ, box.maxX, 0, box.maxZ)) : List.of();
    }
    /**
     * Only the ground counts here; Minecraft's noCollision also checks collidable entities and the
     * world border.
     */
    public boolean m_45756_(Entity e, AABB box) { return !m_186434_(e, box).iterator().hasNext(); }
    public boolean noCollision(Entity e, AABB box) { return m_45756_(e, box); }
    public WorldBorder m_6857_() { return border; }
    public WorldBorder getWorldBorder() { return m_6857_(); }

    // ---- sounds (the server level records them) ----
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { m_6263_(except, x, y, z, sound, source, volume, pitch); }
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { m_5594_(except, pos, sound, source, volume, pitch); }
}
