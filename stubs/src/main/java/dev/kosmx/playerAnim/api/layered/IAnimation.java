// Stand-in for playerAnim's IAnimation: something that ticks and transforms bones.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

public interface IAnimation {
    void tick();
    boolean isActive();
    // Returns the bone's transform, or value when this animation does not move it.
    Vec3f get3DTransform(String bone, TransformType type, float tickDelta, Vec3f value);
}
