// Stand-in for Minecraft's Item (with Forge's IForgeItem hooks the mod overrides): only the members this mod calls.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    public static final UUID f_41374_ = UUID.nameUUIDFromBytes("base_attack_damage".getBytes()),
            f_41375_ = UUID.nameUUIDFromBytes("base_attack_speed".getBytes());

    public static class Properties {
        int maxStackSize = 64, maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;
        /**
         * Sets the size even after durability was set; Minecraft's stacksTo throws for a
         * damageable item.
         */
        public Properties m_41487_(int n) { maxStackSize = n; return this; }
        public Properties m_41497_(Rarity r) { rarity = r; return this; }
        // durability: also makes the item unstackable
        public Properties m_41503_(int d) { maxDamage = d; maxStackSize = 1; return this; }
        public Properties durability(int d) { return m_41503_(d); }
        public Properties defaultDurability(int d) { return maxDamage == 0 ? m_41503_(d) : this; }
        public Properties m_41486_() { fireResistant = true; return this; }
    }

    public final Properties properties;
    public Item(Properties properties) { this.properties = properties; }
    public Item asItem() { return this; }
    public int getMaxStackSize() { return properties.maxStackSize; }
    public int getMaxDamage(ItemStack stack) { return properties.maxDamage; }
    public int getEnchantmentValue() { return 0; }
    public int getEnchantmentValue(ItemStack stack) { return getEnchantmentValue(); }
    // use: nothing by default
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.m_21120_(hand));
    }
    public boolean m_6832_(ItemStack stack, ItemStack repair) { return false; }
    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {}
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) { return ImmutableMultimap.of(); }
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) { return getDefaultAttributeModifiers(slot); }
    /**
     * Keeps any '/' in the path and uses its own suffix for an unregistered item; Minecraft turns
     * each '/' into '.' and names unregistered items differently.
     */
    public String getDescriptionId() {
        var id = net.minecraft.core.registries.BuiltInRegistries.f_257033_.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath();
    }
    /**
     * Gives namespace and path; Minecraft's Item.toString gives the path only.
     */
    @Override public String toString() { var id = net.minecraft.core.registries.BuiltInRegistries.f_257033_.getKey(this); return id == null ? super.toString() : id.toString(); }
}
