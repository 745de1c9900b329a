// Stand-in for Better Combat's PlayerAttackHelper: picks the attack of the main-hand weapon for a combo count.
package net.bettercombat.logic;

import net.bettercombat.api.AttackHand;
import net.minecraft.world.entity.player.Player;

public final class PlayerAttackHelper {
    public static AttackHand getCurrentAttack(Player player, int combo) {
        var stack = player.getMainHandItem();
        var attributes = WeaponRegistry.getAttributes(stack);
        if (attributes == null || attributes.attacks().length == 0) return null;
        int total = attributes.attacks().length, index = combo % total;
        return new AttackHand(attributes.attacks()[index], new AttackHand.ComboState(index + 1, total), false,
                attributes, stack);
    }
}
