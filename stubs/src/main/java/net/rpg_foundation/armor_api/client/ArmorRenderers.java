// Stand-in for RPG Foundation's ArmorRenderers: which armor item draws with which renderer (the host prints it).
package net.rpg_foundation.armor_api.client;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public final class ArmorRenderers {
    public static final Map<Item, GeoArmorRenderer> RENDERERS = new LinkedHashMap<>();

    public static void register(GeoArmorRenderer renderer, ItemLike... items) {
        for (ItemLike item : items) RENDERERS.put(item.asItem(), renderer);
    }
}
