// Stand-in for playerAnim's IAnimatedPlayer: AbstractClientPlayer implements it; state lives in a weak map.
package dev.kosmx.playerAnim.impl;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.player.AbstractClientPlayer;

public interface IAnimatedPlayer {
    Map<IAnimatedPlayer, AnimationApplier> ANIMATIONS = new WeakHashMap<>();

    default AnimationApplier playerAnimator_getAnimation() {
        return ANIMATIONS.computeIfAbsent(this, p -> new AnimationApplier(new AnimationStack((AbstractClientPlayer) p)));
    }
}
