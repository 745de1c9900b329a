// Stand-in for Better Combat's AttackHand: the attack picked for a combo step, with the weapon it comes from.
package net.bettercombat.api;

import net.minecraft.world.item.ItemStack;

public record AttackHand(WeaponAttributes.Attack attack, ComboState combo, boolean isOffHand,
                         WeaponAttributes attributes, ItemStack itemStack) {
    // current: 1-based step in the combo of total attacks.
    public record ComboState(int current, int total) {
    }
}
