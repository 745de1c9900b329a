// Stand-in for EMF's EMFAnimationApi: hooks run around each entity model's EMF animation pass.
package traben.entity_model_features;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;
import traben.entity_model_features.models.parts.EMFModelPartRoot;

public final class EMFAnimationApi {
    private static final List<EMFAnimationHook> HOOKS = new ArrayList<>();
    private static Entity current;

    public static void registerAnimationHook(EMFAnimationHook hook) { HOOKS.add(hook); }

    public static Entity getCurrentEntity() { return current; }

    // EMF's pass over one posed model: start hooks (any false cancels), EMF's own re-posing of the parts, end hooks.
    public static void animate(Entity entity, Map<String, ModelPart> parts, Runnable emfAnimation) {
        var context = new EMFAnimationHook.AnimationContext(new EMFModelPartRoot(parts));
        Entity outer = current;
        current = entity;
        try {
            boolean cancelled = false;
            for (var hook : HOOKS) cancelled = !hook.onAnimationStart(context, cancelled) || cancelled;
            if (!cancelled) emfAnimation.run();
            for (var hook : HOOKS) hook.onAnimationEnd(context, cancelled);
        } finally {
            current = outer;
        }
    }

    public abstract static class EMFAnimationHook {
        public abstract boolean onAnimationStart(AnimationContext context, boolean cancelled);

        public abstract void onAnimationEnd(AnimationContext context, boolean cancelled);

        public record AnimationContext(EMFModelPartRoot animatingModelRoot) {
        }
    }
}
