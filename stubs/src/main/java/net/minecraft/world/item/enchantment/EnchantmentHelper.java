// Stand-in for Minecraft's EnchantmentHelper: no enchantments exist on this host, so every bonus is 0.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.LivingEntity;

public class EnchantmentHelper {
    // swift sneak speed bonus
    public static float m_220302_(LivingEntity e) { return 0f; }
}
