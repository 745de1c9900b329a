/*
 * Defines the samurai armor tiers, builds one material and four registered pieces per tier, and
 * records them in SETS for the kit command and the creative tab. The tier list depends on whether
 * armory_rpgs is loaded, and with it a bundled equipment-set data pack is also offered. Materials
 * read ArmorData.DEFAULTS at registration, while each Piece reads ArmorData.stats at call time for
 * modifiers, durability, enchantability and repair.
 */
package server.samurai;

import com.google.common.collect.Multimap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.fml.ModList;

import server.samurai.forge.AttributesCompat;

/** the samurai armor tiers and their pieces; stats come from ArmorData */
public final class SamuraiArmor {
    // True when Armory is co-installed; the crimson_moon and black_oni tiers register only then.
    public static final boolean ARMORY = ModList.get().isLoaded("armory_rpgs");
    /**
     * Fixed once at class initialization from the ARMORY flag, so the tier list cannot change
     * later in the session.
     */
    public static final java.util.List<String> TIERS = ARMORY
            ? java.util.List.of("samurai", "master_samurai", "netherite_samurai", "crimson_moon", "black_oni")
            : java.util.List.of("samurai", "master_samurai", "netherite_samurai");
    /**
     * A LinkedHashMap keeps keys in TIERS order. It is empty until register() runs and holds one
     * immutable four-piece list per tier.
     */
    public static final java.util.Map<String, java.util.List<net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.ArmorItem>>>
            SETS = new java.util.LinkedHashMap<>();

    /**
     * This order sets the index into each tier's defense list: 0 helmet, 1 chestplate, 2 leggings,
     * 3 boots.
     */
    public static final java.util.List<net.minecraft.world.item.ArmorItem.Type> PARTS =
            java.util.List.of(net.minecraft.world.item.ArmorItem.Type.HELMET,
                    net.minecraft.world.item.ArmorItem.Type.CHESTPLATE,
                    net.minecraft.world.item.ArmorItem.Type.LEGGINGS,
                    net.minecraft.world.item.ArmorItem.Type.BOOTS);

    // With Armory present, adds the bundled armory_equipment_sets folder as a built-in server data pack.
    static void addArmoryDataPack(AddPackFindersEvent event) {
        // Does nothing without Armory or for any pack type other than server data.
        if (!ARMORY || event.getPackType() != net.minecraft.server.packs.PackType.SERVER_DATA) return;
        var root = ModList.get().getModFileById(Samurai.ID).getFile()
                .findResource("armory_equipment_sets");
        event.addRepositorySource(consumer -> {
            var pack = net.minecraft.server.packs.repository.Pack.m_245429_(
                    Samurai.ID + ":armory_equipment_sets",
                    net.minecraft.network.chat.Component.m_237113_("Samurai — Armory Equipment Sets"),
                    true,
                    name -> new net.minecraftforge.resource.PathPackResources(name, true, root),
                    net.minecraft.server.packs.PackType.SERVER_DATA,
                    net.minecraft.server.packs.repository.Pack.Position.BOTTOM,
                    net.minecraft.server.packs.repository.PackSource.f_10528_);
            // A null pack is treated as a missing bundled folder and stops loading with
            // IllegalStateException.
            if (pack == null) throw new IllegalStateException("Missing Samurai Armory equipment-set pack");
            consumer.accept(pack);
        });
    }

    @SuppressWarnings("deprecation")
    public static void register() {
        for (var key : TIERS) {
            // Each key in TIERS needs an entry in DEFAULTS; the material's methods read stats
            // whenever they are called.
            var stats = ArmorData.DEFAULTS.get(key);
            var material = new net.minecraft.world.item.ArmorMaterial() {
                public int m_266425_(net.minecraft.world.item.ArmorItem.Type t) { return durability(t, stats.durability()); }
                // The defense list must have at least four entries in PARTS order.
                public int m_7366_(net.minecraft.world.item.ArmorItem.Type t) { return stats.defense().get(PARTS.indexOf(t)); }
                public int m_6646_() { return stats.enchantability(); }
                public net.minecraft.sounds.SoundEvent m_7344_() { return net.minecraft.sounds.SoundEvents.f_11672_; }
                public net.minecraft.world.item.crafting.Ingredient m_6230_() { return net.minecraft.world.item.crafting.Ingredient.m_43929_(
                        net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7745_(new net.minecraft.resources.ResourceLocation(stats.repair()))); }
                public String m_6082_() { return Samurai.ID + ":" + key; }
                public float m_6651_() { return (float) stats.toughness(); }
                public float m_6649_() { return 0f; }
            };
            // One material is shared by the tier's four pieces. Each supplier captures its own
            // type from the loop.
            var set = new java.util.ArrayList<net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.ArmorItem>>();
            for (var type : PARTS)
                set.add(Samurai.ITEMS.register(key + "_" + type.m_266355_(),
                        () -> new Piece(key, material, type)));
            SETS.put(key, java.util.List.copyOf(set));
        }
    }

    public static int durability(net.minecraft.world.item.ArmorItem.Type type, int multiplier) {
        // Scales the per-slot base by the tier multiplier; a multiplier of 10 gives helmet 110,
        // chestplate 160, leggings 150, boots 130.
        return multiplier * switch (type) {
            case HELMET -> 11;
            case CHESTPLATE -> 16;
            case LEGGINGS -> 15;
            case BOOTS -> 13;
        };
    }

    static Item.Properties properties(String key, ArmorItem.Type type) {
        var p = new Item.Properties().m_41487_(1).m_41503_(durability(type, ArmorData.DEFAULTS.get(key).durability()));
        // Every tier except samurai and master_samurai gets the same m_41486_() call the Katana
        // applies for fireResistant.
        if (!key.equals("samurai") && !key.equals("master_samurai")) p.m_41486_();
        // Only these two Armory tiers are EPIC and linked to an equipment set named
        // Samurai.id(key).
        if (key.equals("crimson_moon") || key.equals("black_oni"))
            net.spell_engine.api.item.SpellItemData.defaults(p.m_41497_(Rarity.EPIC))
                    .equipmentSet(Samurai.id(key));
        return p;
    }

    public static final class Piece extends ArmorItem {
        public final String key;
        Piece(String key, ArmorMaterial material, ArmorItem.Type type) {
            super(material, type, properties(key, type));
            this.key = key;
        }
        @Override
        public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
            // Modifiers are rebuilt from ArmorData on each call and then filtered to the requested
            // slot.
            return AttributesCompat.forSlot(ArmorData.attributes(key, m_266204_()), slot);
        }
        /**
         * Read at call time from ArmorData.stats, so it can differ from the DEFAULTS value set in
         * the properties at registration.
         */
        @Override public int getMaxDamage(ItemStack stack) { return durability(m_266204_(),
                ArmorData.stats(key).durability()); }
        @Override public int getEnchantmentValue(ItemStack stack) { return ArmorData.stats(key).enchantability(); }
        @Override public boolean m_6832_(ItemStack stack, ItemStack repair) {
            // Accepts a repair stack only if it is the item registered under the tier's repair id.
            return repair.m_150930_(BuiltInRegistries.f_257033_.m_7745_(
                    new ResourceLocation(ArmorData.stats(key).repair())));
        }
    }
}
