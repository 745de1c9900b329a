// Stand-in for Minecraft's PoseStack: a real stack of joml matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    /**
     * Minecraft's Pose also keeps a normal matrix; this one does not.
     */
    public static final class Pose {
        final Matrix4f pose;
        Pose(Matrix4f pose) { this.pose = pose; }
        public Matrix4f m_252922_() { return pose; } // pose
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.add(new Pose(new Matrix4f())); }

    public void m_85836_() { stack.addLast(new Pose(new Matrix4f(stack.getLast().pose))); } // pushPose

    public void m_85849_() { // popPose
        // Minecraft's popPose skips this check and removes the base pose.
        if (stack.size() == 1) throw new IllegalStateException("PoseStack underflow");
        stack.removeLast();
    }

    public Pose m_85850_() { return stack.getLast(); } // last

    public boolean m_85851_() { return stack.size() == 1; } // clear: nothing left pushed

    public void m_252880_(float x, float y, float z) { stack.getLast().pose.translate(x, y, z); } // translate

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); } // translate

    public void m_85841_(float x, float y, float z) { stack.getLast().pose.scale(x, y, z); } // scale

    public void m_252781_(Quaternionf q) { stack.getLast().pose.rotate(q); } // mulPose
}
