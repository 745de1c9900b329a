// Stand-in for Minecraft's ItemStack: an item, a count, an optional tag and damage.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);
    final Item item;
    int count;
    CompoundTag tag;
    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.asItem(); this.count = count; }
    public Item m_41720_() { return item == null ? Items.AIR : item; }
    public Item getItem() { return m_41720_(); }
    public boolean m_41619_() { return item == null || item == Items.AIR || count <= 0; }
    public boolean isEmpty() { return m_41619_(); }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int n) { count = n; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    public int getMaxStackSize() { return getItem().getMaxStackSize(); }
    public boolean m_150930_(Item i) { return getItem() == i; }
    public boolean is(Item i) { return m_150930_(i); }
    public boolean is(TagKey<Item> tag) { return !isEmpty() && tag.contains(BuiltInRegistries.f_257033_.getKey(item)); }
    public CompoundTag getTag() { return tag; }
    public boolean hasTag() { return tag != null; }
    public CompoundTag getOrCreateTag() { if (tag == null) tag = new CompoundTag(); return tag; }
    /**
     * Copying an empty stack makes a new object here, while Minecraft's copy returns EMPTY itself.
     */
    public ItemStack copy() { var c = new ItemStack(item, count); if (tag != null) c.tag = tag.copy(); return c; }
    public int getMaxDamage() { return getItem().getMaxDamage(this); }
    /**
     * Ignores the Unbreakable tag, which in Minecraft makes a stack undamageable.
     */
    public boolean isDamageableItem() { return !isEmpty() && getMaxDamage() > 0; }
    public int getDamageValue() { return tag == null ? 0 : tag.getInt("Damage"); }
    public void setDamageValue(int d) { getOrCreateTag().putInt("Damage", Math.max(0, d)); }
    // wears the stack by n; breaks (empties) it at max damage
    public void hurt(int n) {
        // There is no Unbreaking roll here, so each call adds the full amount; Minecraft lets
        // Unbreaking cancel part of the wear.
        if (!isDamageableItem() || n <= 0) return;
        setDamageValue(getDamageValue() + n);
        if (getDamageValue() >= getMaxDamage()) count = 0;
    }
    public int getEnchantmentValue() { return getItem().getEnchantmentValue(this); }
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot) { return getItem().getAttributeModifiers(slot, this); }
    public static boolean matches(ItemStack a, ItemStack b) {
        return a.isEmpty() && b.isEmpty() || a.getItem() == b.getItem() && a.getCount() == b.getCount() && java.util.Objects.equals(a.tag, b.tag);
    }
    @Override public String toString() { return getCount() + " " + getItem(); }
}
