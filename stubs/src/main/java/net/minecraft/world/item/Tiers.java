// Stand-in for Minecraft's Tiers: the vanilla tool materials this mod builds katanas from.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;

public enum Tiers implements Tier {
    STONE(1, 131, 4, 1, 5, "cobblestone"), IRON(2, 250, 6, 2, 14, "iron_ingot"), DIAMOND(3, 1561, 8, 3, 10, "diamond"),
    GOLD(0, 32, 12, 0, 22, "gold_ingot"), NETHERITE(4, 2031, 9, 4, 15, "netherite_ingot");
    final int level, uses, enchantment; final float speed, damage; final String repair;
    Tiers(int level, int uses, float speed, float damage, int enchantment, String repair) {
        this.level = level; this.uses = uses; this.speed = speed; this.damage = damage; this.enchantment = enchantment; this.repair = repair;
    }
    public int m_6609_() { return uses; }
    public float getSpeed() { return speed; }
    public float getAttackDamageBonus() { return damage; }
    public int getLevel() { return level; }
    public int getEnchantmentValue() { return enchantment; }
    public Ingredient getRepairIngredient() { return Ingredient.m_43929_(BuiltInRegistries.f_257033_.get(new ResourceLocation(repair))); }
}
