// Stand-in for Minecraft's VertexConsumer: only the members this mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z); // vertex

    VertexConsumer m_85950_(float r, float g, float b, float a); // color

    VertexConsumer m_7421_(float u, float v); // uv

    VertexConsumer m_85969_(int light); // uv2

    void m_5752_(); // endVertex

    default VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) { // vertex through a pose matrix
        var v = m.transform(new Vector4f(x, y, z, 1));
        return m_5483_(v.x, v.y, v.z);
    }
}
