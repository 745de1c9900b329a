// Stand-in for playerAnim's AnimationApplier: reads a player's layer at the frame's tick delta and poses model parts.
package dev.kosmx.playerAnim.impl.animation;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.core.util.Vec3f;
import net.minecraft.client.model.geom.ModelPart;

public class AnimationApplier {
    public final AnimationStack stack;
    private float tickDelta;

    public AnimationApplier(AnimationStack stack) { this.stack = stack; }

    public void setTickDelta(float tickDelta) { this.tickDelta = tickDelta; }

    public Vec3f get3DTransform(String bone, TransformType type, Vec3f value) {
        return stack.get3DTransform(bone, type, tickDelta, value);
    }

    // Adds the bone's animated offset (model units, radians) to the part as vanilla posed it.
    public void updatePart(String bone, ModelPart part) {
        Vec3f p = get3DTransform(bone, TransformType.POSITION, Vec3f.ZERO);
        Vec3f r = get3DTransform(bone, TransformType.ROTATION, Vec3f.ZERO);
        part.f_104200_ += p.getX();
        part.f_104201_ += p.getY();
        part.f_104202_ += p.getZ();
        part.f_104203_ += r.getX();
        part.f_104204_ += r.getY();
        part.f_104205_ += r.getZ();
    }
}
