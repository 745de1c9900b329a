// Stand-in for playerAnim's KeyframeAnimationPlayer: plays a KeyframeAnimation at a speed, looping if it loops.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation data;
    private final float speed;
    private int tick;

    public KeyframeAnimationPlayer(KeyframeAnimation data, float speed) { this.data = data; this.speed = speed; }

    public KeyframeAnimation getData() { return data; }
    public boolean isInfinite() { return data.loop; }
    public void tick() { tick++; }
    public boolean isActive() { return isInfinite() || (tick * speed) < data.length; }

    private float time(float delta) {
        float t = (tick + delta) * speed;
        return isInfinite() && data.length > 0 ? t % data.length : t;
    }

    // Ticks left in the current pass (of the loop, for an infinite animation).
    public float remaining(float delta) { return data.length - time(delta); }

    public Vec3f get3DTransform(String bone, TransformType type, float tickDelta, Vec3f value) {
        Vec3f v = data.sample(bone, type, time(tickDelta));
        return v == null ? value : v;
    }
}
