// Stand-in for playerAnim's PlayerAnimationAccess: a client player's animation layer.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.impl.IAnimatedPlayer;
import net.minecraft.client.player.AbstractClientPlayer;

public final class PlayerAnimationAccess {
    public static AnimationStack getPlayerAnimLayer(AbstractClientPlayer player) {
        return ((IAnimatedPlayer) player).playerAnimator_getAnimation().stack;
    }
}
