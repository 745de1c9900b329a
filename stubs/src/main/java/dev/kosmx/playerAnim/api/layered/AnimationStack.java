// Stand-in for playerAnim's AnimationStack: one player's animation layer (the playing animation and the one fading out).
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.modifier.AdjustmentModifier;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;
import java.lang.ref.WeakReference;
import net.minecraft.client.player.AbstractClientPlayer;

/**
 * Holds just one playing and one fading animation; playerAnim's AnimationStack instead keeps a
 * priority-ordered list of layers and has no play or stop methods.
 */
public class AnimationStack {
    private final WeakReference<AbstractClientPlayer> player;
    private AdjustmentModifier current, fading;

    public AnimationStack(AbstractClientPlayer player) { this.player = new WeakReference<>(player); }

    // Plays anim (null: nothing) at speed; the animation it replaces fades out.
    public void play(KeyframeAnimation anim, float speed) {
        if (anim == null) return;
        stop();
        current = new AdjustmentModifier(new KeyframeAnimationPlayer(anim, speed), this::pitch);
    }

    public void stop() {
        if (current == null) return;
        current.fadeOut();
        fading = current;
        current = null;
    }

    public void tick() {
        if (fading != null) { fading.tick(); if (!fading.isActive()) fading = null; }
        if (current != null) { current.tick(); if (!current.isActive()) stop(); }
    }

    public Vec3f get3DTransform(String bone, TransformType type, float tickDelta, Vec3f value) {
        if (fading != null) value = fading.get3DTransform(bone, type, tickDelta, value);
        return current == null ? value : current.get3DTransform(bone, type, tickDelta, value);
    }

    private Float pitch() {
        AbstractClientPlayer p = player.get();
        return p == null ? 0f : (float) Math.toRadians(p.m_146909_());
    }
}
