// Stand-in for Minecraft's CubeListBuilder: boxes with their texture offsets.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    final List<float[]> boxes = new ArrayList<>(); // u, v, x, y, z, w, h, d
    private int u, v;

    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); } // create

    public CubeListBuilder m_171514_(int u, int v) { this.u = u; this.v = v; return this; } // texOffs

    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) { // addBox
        boxes.add(new float[]{u, v, x, y, z, w, h, d});
        return this;
    }
}
