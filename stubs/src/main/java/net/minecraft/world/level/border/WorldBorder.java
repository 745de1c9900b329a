// Stand-in for Minecraft's WorldBorder: a square around (centerX, centerZ).
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

public class WorldBorder {
    /**
     * Never moves between sizes over time here, unlike Minecraft's border.
     */
    public double centerX, centerZ, size = 5.999997E7;
    public double getMinX() { return centerX - size / 2; }
    public double getMaxX() { return centerX + size / 2; }
    public double getMinZ() { return centerZ - size / 2; }
    public double getMaxZ() { return centerZ + size / 2; }
    public boolean m_61935_(AABB b) { return b.maxX > getMinX() && b.minX < getMaxX() && b.maxZ > getMinZ() && b.minZ < getMaxZ(); }
    public boolean isWithinBounds(AABB b) { return m_61935_(b); }
}
