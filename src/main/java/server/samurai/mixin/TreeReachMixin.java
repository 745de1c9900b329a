package server.samurai.mixin;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Adds TreeCombat's reach bonus for the player's main-hand item to the range Better Combat uses
 * when finding attack targets.
 */
@Mixin(value = net.bettercombat.client.collision.TargetFinder.class, remap = false)
public abstract class TreeReachMixin {

    /**
     * argsOnly with ordinal 0 selects the first double argument, range. weaponAttributeReach is
     * left as is.
     */
    @org.spongepowered.asm.mixin.injection.ModifyVariable(
            method = "findAttackTargetResult",
            at = @org.spongepowered.asm.mixin.injection.At("HEAD"),
            argsOnly = true,
            ordinal = 0
    )
    private static double samurai$range(
            double range,
            net.minecraft.world.entity.player.Player player,
            net.minecraft.world.entity.Entity cursorTarget,
            net.bettercombat.api.WeaponAttributes.Attack attack,
            double weaponAttributeReach
    ) {
        // The bonus is additive: a range of 3.0 with a bonus of 0.5 gives 3.5. It is looked up for
        // the stack from player.getMainHandItem().
        return range + server.samurai.TreeCombat.reach(
                player,
                player.m_21205_()
        );
    }
}
