// Stand-in for Minecraft's Entity: id, UUID, position, look, box, level, simple motion. Only the members this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    static final AtomicInteger IDS = new AtomicInteger();
    int id = IDS.incrementAndGet();
    UUID uuid = UUID.randomUUID();
    protected Level level;
    Vec3 position = Vec3.ZERO, deltaMovement = Vec3.ZERO;
    public double xo, yo, zo;
    float yRot, xRot;
    public float f_19859_, xRotO;
    public int f_19797_, invulnerableTime;
    protected float width, height, eyeHeight;
    AABB bb;
    boolean removed, onGround;
    public boolean invulnerable;
    CompoundTag persistentData;

    protected Entity(Level level, float width, float height) {
        this.level = level; this.width = width; this.height = height; eyeHeight = height * 0.85f;
        setPos(0, 0, 0);
    }
    public int m_19879_() { return id; }
    public int getId() { return m_19879_(); }
    public void setId(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return m_20148_(); }
    public void setUUID(UUID u) { uuid = u; }
    public Level m_9236_() { return level; }
    public Level level() { return m_9236_(); }
    public void setLevel(Level l) { level = l; }
    public DamageSources damageSources() { return level.damageSources(); }

    // ---- position and look ----
    public Vec3 m_20182_() { return position; }
    public Vec3 position() { return m_20182_(); }
    public double m_20185_() { return position.x; }
    public double getX() { return m_20185_(); }
    public double m_20186_() { return position.y; }
    public double getY() { return m_20186_(); }
    public double m_20189_() { return position.z; }
    public double getZ() { return m_20189_(); }
    public BlockPos m_20183_() { return BlockPos.containing(position.x, position.y, position.z); }
    public BlockPos blockPosition() { return m_20183_(); }
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }
    public void setPos(Vec3 p) { setPos(p.x, p.y, p.z); }
    // moves and also resets the previous position (no interpolation from the old spot)
    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z); xo = x; yo = y; zo = z; setYRot(yaw); setXRot(pitch); f_19859_ = yaw; xRotO = pitch;
    }
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }
    public Vec3 m_20318_(float partial) {
        return new Vec3(xo + (position.x - xo) * partial, yo + (position.y - yo) * partial, zo + (position.z - zo) * partial);
    }
    public float getEyeHeight() { return eyeHeight; }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 m_146892_() { return new Vec3(position.x, getEyeY(), position.z); }
    public Vec3 getEyePosition() { return m_146892_(); }
    public Vec3 getEyePosition(float partial) { var p = m_20318_(partial); return new Vec3(p.x, p.y + getEyeHeight(), p.z); }
    public float m_146908_() { return yRot; }
    public float getYRot() { return m_146908_(); }
    public float m_146909_() { return xRot; }
    public float getXRot() { return m_146909_(); }
    public void setYRot(float y) { yRot = y; }
    /**
     * Clamps to [-90, 90] on every set; Minecraft's setXRot stores any finite value as given and
     * clamps in moveTo and when turning instead.
     */
    public void setXRot(float x) { xRot = Math.max(-90, Math.min(90, x)); }
    // unit vector of pitch/yaw (degrees): yaw 0 faces +z, yaw 90 faces -x, pitch 90 faces down
    public static Vec3 viewVector(float pitch, float yaw) {
        double p = Math.toRadians(pitch), y = Math.toRadians(-yaw);
        return new Vec3(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }
    public Vec3 m_20154_() { return viewVector(xRot, yRot); }
    public Vec3 getLookAngle() { return m_20154_(); }

    // ---- box and distance ----
    public AABB m_20191_() { return bb; }
    public AABB getBoundingBox() { return m_20191_(); }
    public float m_20205_() { return width; }
    public float getBbWidth() { return m_20205_(); }
    public float m_20206_() { return height; }
    public float getBbHeight() { return m_20206_(); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(m_20280_(e)); }
    public double m_20280_(Entity e) { return m_20275_(e.getX(), e.getY(), e.getZ()); }
    public double distanceToSqr(Entity e) { return m_20280_(e); }
    public double m_20275_(double x, double y, double z) { double a = getX() - x, b = getY() - y, c = getZ() - z; return a * a + b * b + c * c; }
    public double distanceToSqr(double x, double y, double z) { return m_20275_(x, y, z); }
    public double distanceToSqr(Vec3 v) { return m_20275_(v.x, v.y, v.z); }

    // ---- state ----
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }
    public boolean m_213877_() { return removed; }
    public boolean isRemoved() { return m_213877_(); }
    /**
     * Only sets the flag; Minecraft's discard also takes the entity out of its level.
     */
    public void discard() { removed = true; }
    public boolean m_20096_() { return onGround; }
    public boolean m_20159_() { return false; } // no vehicles on this host
    public Vec3 m_20184_() { return deltaMovement; }
    public Vec3 getDeltaMovement() { return m_20184_(); }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public boolean m_20147_() { return invulnerable; }
    public boolean isInvulnerable() { return m_20147_(); }
    /**
     * Always false here; Minecraft reads the entity's invisible flag, which the invisibility
     * effect sets among other things.
     */
    public boolean isInvisible() { return false; }
    public boolean m_20177_(net.minecraft.world.entity.player.Player p) { return isInvisible(); }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !removed; }
    public boolean hurt(DamageSource source, float amount) { return false; }

    // one game tick: remembers the previous position and look, moves by the delta with gravity onto the ground (y = 0)
    public void tick() {
        xo = getX(); yo = getY(); zo = getZ(); f_19859_ = yRot; xRotO = xRot;
        f_19797_++;
        if (invulnerableTime > 0) invulnerableTime--;
        var d = deltaMovement;
        // Here every entity moves, falls and stops on the plane y = 0 with no block collision;
        // Minecraft's base Entity.tick does not move the entity at all, and its movement code
        // collides with block shapes.
        if (d.lengthSqr() > 1e-8 || !onGround) {
            double y = getY() + d.y;
            onGround = y <= 0;
            setPos(getX() + d.x, Math.max(0, y), getZ() + d.z);
            deltaMovement = onGround ? new Vec3(d.x * 0.6, 0, d.z * 0.6) : new Vec3(d.x * 0.91, (d.y - 0.08) * 0.98, d.z * 0.91);
        }
    }
}
