// Stand-in for Spell Engine's AnimatablePlayer (AbstractClientPlayer implements it): plays spell animations on the player's layer.
package net.spell_engine.client.animation;

import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import net.minecraft.client.player.AbstractClientPlayer;
import net.spell_engine.internals.casting.SpellCast;

public interface AnimatablePlayer {
    // a null id stops (fades out) the playing animation
    default void playSpellAnimation(SpellCast.Animation type, String id, float speed) {
        var layer = PlayerAnimationAccess.getPlayerAnimLayer((AbstractClientPlayer) this);
        if (id == null) layer.stop(); else layer.play(AnimationRegistry.get(id), speed);
    }
}
