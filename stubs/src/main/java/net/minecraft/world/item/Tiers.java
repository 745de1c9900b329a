// Stand-in for Minecraft's Tiers: the vanilla tool materials this mod builds katanas from.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;

public enum Tiers implements Tier {
    /**
     * Stone repairs only with cobblestone here; Minecraft's stone tier accepts the whole stone
     * tool materials tag.
     */
    STONE(131, 1, 5, "cobblestone"), IRON(250, 2, 14, "iron_ingot"), DIAMOND(1561, 3, 10, "diamond"),
    GOLD(32, 0, 22, "gold_ingot"), NETHERITE(2031, 4, 15, "netherite_ingot");
    final int uses, enchantment; final float damage; final String repair;
    Tiers(int uses, float damage, int enchantment, String repair) {
        this.uses = uses; this.damage = damage; this.enchantment = enchantment; this.repair = repair;
    }
    public int m_6609_() { return uses; }
    public float getAttackDamageBonus() { return damage; }
    public int getEnchantmentValue() { return enchantment; }
    public Ingredient getRepairIngredient() { return Ingredient.m_43929_(BuiltInRegistries.f_257033_.get(new ResourceLocation(repair))); }
}
