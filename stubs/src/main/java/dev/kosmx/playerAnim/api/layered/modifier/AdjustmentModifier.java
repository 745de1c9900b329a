// Stand-in for playerAnim's AdjustmentModifier: wraps an animation, turns the arms with the player's look pitch,
// scaled by a fade factor that drops over the last FADE ticks of a pass and over the fade-out after a stop.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.core.util.Vec3f;
import java.util.function.Supplier;

public class AdjustmentModifier implements IAnimation {
    public static final int FADE = 5;
    private final IAnimation anim;
    private final Supplier<Float> pitch;
    private int remainingFadeout;
    private boolean stopping;

    public AdjustmentModifier(IAnimation anim, Supplier<Float> pitch) { this.anim = anim; this.pitch = pitch; }

    public IAnimation getAnim() { return anim; }
    public void fadeOut() { stopping = true; remainingFadeout = FADE; }
    public void tick() { anim.tick(); if (remainingFadeout > 0) remainingFadeout--; }
    public boolean isActive() { return stopping ? remainingFadeout > 0 : anim.isActive(); }

    protected float getFadeOut(float delta) {
        float left = stopping ? remainingFadeout - delta
                : anim instanceof KeyframeAnimationPlayer k ? k.remaining(delta) : FADE;
        return Math.max(0, Math.min(1, left / FADE));
    }

    public Vec3f get3DTransform(String bone, TransformType type, float tickDelta, Vec3f value) {
        Vec3f v = anim.get3DTransform(bone, type, tickDelta, value);
        float fade = getFadeOut(tickDelta);
        if (stopping) v = value.lerp(v, fade);
        if (type == TransformType.ROTATION && (bone.equals("rightArm") || bone.equals("leftArm")))
            v = new Vec3f(v.getX() + pitch.get() * fade, v.getY(), v.getZ());
        return v;
    }
}
