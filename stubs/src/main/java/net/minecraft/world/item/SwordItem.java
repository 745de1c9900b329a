// Stand-in for Minecraft's SwordItem: a tiered weapon with main-hand attack damage and speed modifiers.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.*;

/**
 * This stub has no hurtEnemy, mineBlock or cobweb mining-speed overrides, which the game's
 * SwordItem has.
 */
public class SwordItem extends TieredItem {
    final float attackDamage;
    final Multimap<Attribute, AttributeModifier> modifiers;
    public SwordItem(Tier tier, int damage, float speed, Properties p) {
        super(tier, p);
        attackDamage = damage + tier.getAttackDamageBonus();
        modifiers = ImmutableMultimap.of(
                Attributes.ATTACK_DAMAGE, new AttributeModifier(f_41374_, "Weapon modifier", attackDamage, AttributeModifier.Operation.ADDITION),
                Attributes.ATTACK_SPEED, new AttributeModifier(f_41375_, "Weapon modifier", speed, AttributeModifier.Operation.ADDITION));
    }
    @Override public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? modifiers : super.getDefaultAttributeModifiers(slot);
    }
}
