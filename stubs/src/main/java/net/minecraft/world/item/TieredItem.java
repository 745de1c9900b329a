// Stand-in for Minecraft's TieredItem: an item made of a Tier.
package net.minecraft.world.item;

public class TieredItem extends Item {
    final Tier tier;
    public TieredItem(Tier tier, Properties p) { super(p.defaultDurability(tier.getUses())); this.tier = tier; }
    @Override public int getEnchantmentValue() { return tier.getEnchantmentValue(); }
    @Override public boolean m_6832_(ItemStack stack, ItemStack repair) { return tier.getRepairIngredient().test(repair); }
}
