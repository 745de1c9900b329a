/*
 * Keeps the upper body of the player model, and during focus motion the legs as well, under the
 * skill animation while EMF animations run. On an animation start for a player whose layer reports
 * skillActive above 0.5, the named parts' current values are captured into pending, keyed by model
 * root. When the matching end arrives for that root, the captured values are written back. Starts
 * and ends must pair on the same root.
 */
package server.samurai.client;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;

import traben.entity_model_features.EMFAnimationApi;
import traben.entity_model_features.models.parts.EMFModelPartRoot;

public final class EmfSkillCompatibility extends EMFAnimationApi.EMFAnimationHook {
    private static final List<String> OWNED_PARTS = List.of("body", "jacket", "head", "hat",
            "right_arm", "right_sleeve", "left_arm", "left_sleeve");
    private static final List<String> FOCUS_LEGS = List.of("right_leg", "right_pants",
            "left_leg", "left_pants");
    /**
     * The map uses identity keys, so each model root object is tracked on its own. An entry lives
     * only from a start to its matching end.
     */
    private final Map<EMFModelPartRoot, List<Pose>> pending = new IdentityHashMap<>();

    static void register() throws Exception {
        // A single hook instance is registered, so one pending map serves every player model.
        EMFAnimationApi.registerAnimationHook(new EmfSkillCompatibility());
    }

    // Snapshots the parts a running skill animation owns so EMF's changes can be undone afterwards.
    @Override
    public boolean onAnimationStart(EMFAnimationApi.EMFAnimationHook.AnimationContext context, boolean cancelled) {
        var root = context.animatingModelRoot();
        // The entry is cleared first so that a start with no matching end cannot leave stale poses
        // to be restored later.
        pending.remove(root);
        // Every path returns true; this hook only records poses.
        if (cancelled || !(EMFAnimationApi.getCurrentEntity() instanceof AbstractClientPlayer player)) return true;
        var layer = PlayerAnimationAccess.getPlayerAnimLayer(player);
        // skillActive and focusMotion are read as the x of a position transform with a zero
        // default, so a layer that lacks them counts as inactive.
        if (layer.get3DTransform("skillActive", TransformType.POSITION, 0f, Vec3f.ZERO).getX() <= 0.5f) return true;
        var parts = root.getAllVanillaPartsByNameEMF();
        var poses = new ArrayList<Pose>();
        snapshot(parts, OWNED_PARTS, poses);
        if (layer.get3DTransform("focusMotion", TransformType.POSITION, 0f, Vec3f.ZERO).getX() > 0f) {
            snapshot(parts, FOCUS_LEGS, poses);
        }
        // Nothing is stored when none of the named parts exist, so onAnimationEnd finds null and
        // restores nothing.
        if (!poses.isEmpty()) pending.put(root, poses);
        return true;
    }

    private static void snapshot(Map<String, ? extends ModelPart> parts, List<String> names, List<Pose> poses) {
        for (String name : names) {
            var part = parts.get(name);
            if (part != null) poses.add(new Pose(part));
        }
    }

    @Override
    public void onAnimationEnd(EMFAnimationApi.EMFAnimationHook.AnimationContext context, boolean cancelled) {
        var poses = pending.remove(context.animatingModelRoot());
        if (poses != null) poses.forEach(Pose::restore);
    }

    /**
     * Captures nine float fields of a part at construction, and restore writes the same nine back,
     * so the part returns exactly to its snapshot values.
     */
    private record Pose(ModelPart part, float x, float y, float z, float rx, float ry, float rz,
                        float sx, float sy, float sz) {
        Pose(ModelPart part) {
            this(part, part.f_104200_, part.f_104201_, part.f_104202_, part.f_104203_, part.f_104204_,
                    part.f_104205_, part.f_233553_, part.f_233554_, part.f_233555_);
        }

        void restore() {
            part.f_104200_ = x;
            part.f_104201_ = y;
            part.f_104202_ = z;
            part.f_104203_ = rx;
            part.f_104204_ = ry;
            part.f_104205_ = rz;
            part.f_233553_ = sx;
            part.f_233554_ = sy;
            part.f_233555_ = sz;
        }
    }
}
