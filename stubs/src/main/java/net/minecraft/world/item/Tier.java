// Stand-in for Minecraft's Tier: a tool material.
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

public interface Tier {
    int m_6609_();
    default int getUses() { return m_6609_(); }
    float getAttackDamageBonus();
    int getEnchantmentValue();
    Ingredient getRepairIngredient();
}
