// Stand-in for Spell Engine's SpellItemData: spell container and equipment set attached to an Item.Properties.
package net.spell_engine.api.item;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.spell_engine.api.spell.container.SpellContainer;

public class SpellItemData {
    static final Map<Item.Properties, SpellItemData> DATA = new IdentityHashMap<>();
    public SpellContainer container;
    public ResourceLocation equipmentSet;

    public static SpellItemData defaults(Item.Properties properties) { return DATA.computeIfAbsent(properties, p -> new SpellItemData()); }
    public SpellItemData spellContainer(SpellContainer c) { container = c; return this; }
    public SpellItemData equipmentSet(ResourceLocation id) { equipmentSet = id; return this; }

    public static SpellItemData of(Item item) { return item == null ? null : DATA.get(item.properties); }
    public static ResourceLocation getEquipmentSet(ItemStack stack) { var d = of(stack.m_41720_()); return d == null ? null : d.equipmentSet; }
}
