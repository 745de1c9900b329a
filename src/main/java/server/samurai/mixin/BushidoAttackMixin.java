/*
 * Passes the attack Better Combat selected for the current combo to BushidoAttacks.visualAttack
 * and returns that method's result in its place.
 */
package server.samurai.mixin;

import net.bettercombat.api.AttackHand;
import net.bettercombat.logic.PlayerAttackHelper;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import server.samurai.BushidoAttacks;

/** Lets Bushido replace the visual attack Better Combat picks for the current combo. */
@Mixin(value = PlayerAttackHelper.class, remap = false)
public abstract class BushidoAttackMixin {
    @Inject(method = "getCurrentAttack", at = @At("RETURN"), cancellable = true)
    private static void samurai$bushidoVisual(Player player, int combo,
            CallbackInfoReturnable<AttackHand> ci) {
        // Runs at RETURN, so Better Combat's own choice is always computed first and handed to
        // visualAttack.
        ci.setReturnValue(BushidoAttacks.visualAttack(player, ci.getReturnValue()));
    }
}
