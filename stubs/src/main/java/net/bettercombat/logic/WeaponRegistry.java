// Stand-in for Better Combat's WeaponRegistry: an item's attributes come from data/<ns>/weapon_attributes/<item path>.json,
// where "parent" names another such file whose fields the file takes unless it gives them itself.
package net.bettercombat.logic;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import net.bettercombat.api.WeaponAttributes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class WeaponRegistry {
    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static Map<ResourceLocation, WeaponAttributes> attributes = Map.of();

    public static WeaponAttributes getAttributes(ItemStack stack) {
        return attributes.get(BuiltInRegistries.f_257033_.getKey(stack.getItem()));
    }

    // The server's weapon_attributes files, on start and on each reload.
    public static void load(Map<ResourceLocation, JsonElement> data) {
        var loaded = new HashMap<ResourceLocation, WeaponAttributes>();
        data.forEach((id, json) -> loaded.put(id, GSON.fromJson(resolve(data, json.getAsJsonObject()), WeaponAttributes.class)));
        attributes = loaded;
    }

    private static JsonObject resolve(Map<ResourceLocation, JsonElement> data, JsonObject json) {
        if (!json.has("parent")) return json;
        var merged = resolve(data, data.get(new ResourceLocation(json.get("parent").getAsString())).getAsJsonObject()).deepCopy();
        json.entrySet().forEach(e -> merged.add(e.getKey(), e.getValue()));
        return merged;
    }
}
