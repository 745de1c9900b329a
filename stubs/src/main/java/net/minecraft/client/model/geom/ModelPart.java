// Stand-in for Minecraft's ModelPart: a posed part with boxes and children that draws itself as quads.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class ModelPart {
    public float f_104200_, f_104201_, f_104202_; // x, y, z
    public float f_104203_, f_104204_, f_104205_; // xRot, yRot, zRot
    public float f_233553_ = 1, f_233554_ = 1, f_233555_ = 1; // xScale, yScale, zScale
    final List<Cube> cubes;
    final Map<String, ModelPart> children;
    PartPose initial = PartPose.f_171404_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) { this.cubes = cubes; this.children = children; }

    public ModelPart m_171324_(String name) { // getChild
        var part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public void m_104227_(float x, float y, float z) { f_104200_ = x; f_104201_ = y; f_104202_ = z; } // setPos

    public void m_171327_(float x, float y, float z) { f_104203_ = x; f_104204_ = y; f_104205_ = z; } // setRotation

    public void m_104315_(ModelPart o) { // copyFrom
        m_104227_(o.f_104200_, o.f_104201_, o.f_104202_);
        m_171327_(o.f_104203_, o.f_104204_, o.f_104205_);
        f_233553_ = o.f_233553_; f_233554_ = o.f_233554_; f_233555_ = o.f_233555_;
    }

    public void m_171322_(PartPose p) { m_104227_(p.x, p.y, p.z); m_171327_(p.xRot, p.yRot, p.zRot); } // loadPose

    public void m_233560_(PartPose p) { initial = p; m_171322_(p); } // setInitialPose

    public void m_233569_() { m_171322_(initial); f_233553_ = f_233554_ = f_233555_ = 1; } // resetPose

    public void m_104299_(PoseStack pose) { // translateAndRotate: model units are 1/16 block
        pose.m_252880_(f_104200_ / 16f, f_104201_ / 16f, f_104202_ / 16f);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0)
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        if (f_233553_ != 1 || f_233554_ != 1 || f_233555_ != 1) pose.m_85841_(f_233553_, f_233554_, f_233555_);
    }

    /**
     * Unlike the game's ModelPart, this stub has no visible flag to skip a part, and the overlay
     * argument only passes on to the children: vertices get no overlay or normal here, while the
     * game's cubes write both.
     */
    public void m_104306_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) { // render
        if (cubes.isEmpty() && children.isEmpty()) return;
        pose.m_85836_();
        m_104299_(pose);
        var m = pose.m_85850_().m_252922_();
        for (var c : cubes) c.emit(m, out, light, r, g, b, a);
        for (var c : children.values()) c.m_104306_(pose, out, light, overlay, r, g, b, a);
        pose.m_85849_();
    }

    /** One box; each of its 6 faces is drawn as 4 vertices, with UVs unwrapped from the texture offset. */
    public static final class Cube {
        final float[] min, max;
        final float u, v, texW, texH;

        public Cube(int u, int v, float x, float y, float z, float w, float h, float d, float texW, float texH) {
            min = new float[]{x, y, z};
            max = new float[]{x + w, y + h, z + d};
            this.u = u; this.v = v; this.texW = texW; this.texH = texH;
        }

        // corners by index bits x=1, y=2, z=4; per face: 4 corners, then the UV rect as offsets in w/h/d
        private static final int[][] FACES = {{0, 1, 5, 4}, {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 5, 7, 6}, {0, 4, 6, 2}, {1, 5, 7, 3}};

        void emit(Matrix4f m, VertexConsumer out, int light, float r, float g, float b, float a) {
            float w = max[0] - min[0], h = max[1] - min[1], d = max[2] - min[2];
            float[][] uv = {{u + d + w, v, w, d}, {u + d, v, w, d}, {u + d, v + d, w, h}, {u + 2 * d + w, v + d, w, h},
                    {u, v + d, d, h}, {u + d + w, v + d, d, h}};
            for (int f = 0; f < 6; f++) {
                for (int i = 0; i < 4; i++) {
                    int c = FACES[f][i];
                    float fu = uv[f][0] + (i == 1 || i == 2 ? uv[f][2] : 0), fv = uv[f][1] + (i >= 2 ? uv[f][3] : 0);
                    out.m_252986_(m, ((c & 1) == 0 ? min[0] : max[0]) / 16f, ((c & 2) == 0 ? min[1] : max[1]) / 16f,
                                    ((c & 4) == 0 ? min[2] : max[2]) / 16f)
                            .m_85950_(r, g, b, a).m_7421_(fu / texW, fv / texH).m_85969_(light).m_5752_();
                }
            }
        }
    }
}
