// Stand-in for Minecraft's BufferBuilder: counts the vertices written, checking each one is complete.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    public long vertices, invalid;
    private boolean hasPos;
    private double x, y, z;

    public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z; hasPos = true; return this;
    }

    public VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }

    public VertexConsumer m_7421_(float u, float v) { return this; }

    public VertexConsumer m_85969_(int light) { return this; }

    public void m_5752_() {
        // a vertex without a position, or with a non-finite one, is counted as invalid, not drawn
        if (hasPos && Double.isFinite(x + y + z)) vertices++;
        else invalid++;
        hasPos = false;
    }
}
