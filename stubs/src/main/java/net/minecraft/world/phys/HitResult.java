// Stand-in for Minecraft's HitResult: where a ray stopped.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }
    protected final Vec3 f_82445_;

    protected HitResult(Vec3 location) { f_82445_ = location; }
    public abstract Type getType();
    public Vec3 m_82450_() { return f_82445_; }
    public Vec3 getLocation() { return m_82450_(); }
}
