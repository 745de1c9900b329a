// Stand-in for Minecraft's WalkAnimationState: limb swing speed smoothed per tick.
package net.minecraft.world.entity;

public class WalkAnimationState {
    float speedOld, speed, position;
    public void update(float target, float factor) {
        speedOld = speed; speed += (target - speed) * factor; position += speed;
    }
    public float m_267711_(float partial) { return speedOld + (speed - speedOld) * partial; }
    public float speed(float partial) { return m_267711_(partial); }
    public float position() { return position; }
}
