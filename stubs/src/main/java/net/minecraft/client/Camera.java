// Stand-in for Minecraft's Camera: the eye position of the entity the frame is seen from.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;

    /** Places the camera at the entity's eye, interpolated by partial (first person, no bobbing). */
    public void setup(Entity entity, float partial) {
        position = entity.m_20318_(partial).m_82549_(entity.m_146892_().m_82546_(entity.m_20182_()));
    }

    public Vec3 m_90583_() { return position; } // getPosition
}
