// Stand-in for Minecraft's Items: the vanilla items this mod looks up by id (repair materials) and a plain sword, registered in the item registry.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    static Item reg(String id) { return Registry.register(BuiltInRegistries.f_257033_, new ResourceLocation(id), new Item(new Item.Properties())); }
    public static final Item AIR = reg("air"), FLINT = reg("flint"), COBBLESTONE = reg("cobblestone"), IRON_INGOT = reg("iron_ingot"),
            GOLD_INGOT = reg("gold_ingot"), DIAMOND = reg("diamond"), NETHERITE_INGOT = reg("netherite_ingot"),
            GOLD_BLOCK = reg("gold_block"), CRYING_OBSIDIAN = reg("crying_obsidian");
    public static final Item IRON_SWORD = Registry.register(BuiltInRegistries.f_257033_, new ResourceLocation("iron_sword"),
            new SwordItem(Tiers.IRON, 3, -2.4f, new Item.Properties()));
}
