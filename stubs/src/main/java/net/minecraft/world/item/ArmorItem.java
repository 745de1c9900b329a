// Stand-in for Minecraft's ArmorItem: a piece worn in one armor slot carrying its material's armor modifiers.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.*;

/**
 * Use is not overridden, so right-clicking armor only passes and the material's equip sound is
 * never read; Minecraft's armor equips itself into its slot on use.
 */
public class ArmorItem extends Item {
    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet"), CHESTPLATE(EquipmentSlot.CHEST, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, "leggings"), BOOTS(EquipmentSlot.FEET, "boots");
        final EquipmentSlot slot; final String name;
        Type(EquipmentSlot slot, String name) { this.slot = slot; this.name = name; }
        public EquipmentSlot m_266308_() { return slot; }
        public String m_266355_() { return name; }
        public String getName() { return m_266355_(); }
        public UUID modifierId() { return UUID.nameUUIDFromBytes(("armor_" + name).getBytes()); }
    }
    final ArmorMaterial material;
    final Type type;
    final Multimap<Attribute, AttributeModifier> modifiers;
    public ArmorItem(ArmorMaterial material, Type type, Properties p) {
        super(p.defaultDurability(material.m_266425_(type)));
        this.material = material; this.type = type;
        var id = type.modifierId();
        var b = ImmutableMultimap.<Attribute, AttributeModifier>builder()
                .put(Attributes.ARMOR, new AttributeModifier(id, "Armor modifier", material.m_7366_(type), AttributeModifier.Operation.ADDITION))
                .put(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, "Armor toughness", material.m_6651_(), AttributeModifier.Operation.ADDITION));
        if (material.m_6649_() > 0)
            b.put(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, "Armor knockback resistance", material.m_6649_(), AttributeModifier.Operation.ADDITION));
        modifiers = b.build();
    }
    public Type m_266204_() { return type; }
    public Type getType() { return m_266204_(); }
    public EquipmentSlot getEquipmentSlot() { return type.slot; }
    @Override public int getEnchantmentValue() { return material.m_6646_(); }
    @Override public boolean m_6832_(ItemStack stack, ItemStack repair) { return material.m_6230_().test(repair); }
    @Override public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        return slot == type.slot ? modifiers : super.getDefaultAttributeModifiers(slot);
    }
}
