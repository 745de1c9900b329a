// Stand-in for Minecraft's AbstractClientPlayer: a player in the client level, animated through playerAnim.
package net.minecraft.client.player;

import dev.kosmx.playerAnim.impl.IAnimatedPlayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import net.bettercombat.logic.AnimatedHand;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.spell_engine.client.animation.AnimatablePlayer;
import net.spell_engine.client.animation.AnimationRegistry;

public abstract class AbstractClientPlayer extends Player implements AnimatablePlayer, IAnimatedPlayer {
    protected AbstractClientPlayer(ClientLevel level, String name) { super(level, name); }

    /** Better Combat's attack animation: plays the named animation on this player's layer so it lasts length ticks. */
    public void playAttackAnimation(String animation, AnimatedHand hand, float length, float upswing) {
        var data = AnimationRegistry.get(animation);
        if (data == null) System.out.println("missing animation " + animation);
        else PlayerAnimationAccess.getPlayerAnimLayer(this).play(data, data.length / Math.max(1f, length));
    }
}
