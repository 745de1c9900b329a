// Stand-in for Better Combat's OrientedBoundingBox: a box along three unit axes, tested against entity boxes.
package net.bettercombat.client.collision;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class OrientedBoundingBox {
    public Vec3 center, extents, axisX, axisY, axisZ; // extents: half sizes along axisX, axisY, axisZ
    public final Vec3[] vertices = new Vec3[8];

    public OrientedBoundingBox(Vec3 center, Vec3 extents, Vec3 axisX, Vec3 axisY, Vec3 axisZ) {
        this.center = center; this.extents = extents; this.axisX = axisX; this.axisY = axisY; this.axisZ = axisZ;
    }

    // Recomputes the corners from the centre, axes and extents.
    public OrientedBoundingBox updateVertex() {
        int n = 0;
        for (int i = -1; i <= 1; i += 2) for (int j = -1; j <= 1; j += 2) for (int k = -1; k <= 1; k += 2)
            vertices[n++] = center.add(axisX.scale(i * extents.x)).add(axisY.scale(j * extents.y)).add(axisZ.scale(k * extents.z));
        return this;
    }

    // Separating-axis test: the boxes overlap unless their corners separate along one of the 15 candidate axes.
    public boolean intersects(AABB box) {
        Vec3[] corners = new Vec3[8];
        for (int n = 0; n < 8; n++)
            corners[n] = new Vec3((n & 1) == 0 ? box.minX : box.maxX, (n & 2) == 0 ? box.minY : box.maxY, (n & 4) == 0 ? box.minZ : box.maxZ);
        Vec3[] own = {axisX, axisY, axisZ}, world = {new Vec3(1, 0, 0), new Vec3(0, 1, 0), new Vec3(0, 0, 1)};
        for (int i = 0; i < 3; i++) {
            if (separates(own[i], corners) || separates(world[i], corners)) return false;
            for (Vec3 w : world) if (separates(own[i].m_82537_(w), corners)) return false;
        }
        return true;
    }

    private boolean separates(Vec3 axis, Vec3[] corners) {
        if (axis.lengthSqr() < 1.0E-8) return false;
        double aMin = Double.MAX_VALUE, aMax = -Double.MAX_VALUE, bMin = Double.MAX_VALUE, bMax = -Double.MAX_VALUE;
        for (Vec3 v : vertices) { double d = v.dot(axis); aMin = Math.min(aMin, d); aMax = Math.max(aMax, d); }
        for (Vec3 v : corners) { double d = v.dot(axis); bMin = Math.min(bMin, d); bMax = Math.max(bMax, d); }
        return aMax < bMin || bMax < aMin;
    }
}
