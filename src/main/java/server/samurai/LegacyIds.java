/*
 * Moves content from the old server_samurai namespace to samurai_rpg. current rewrites a single id
 * string. remap answers Forge missing-mapping events for items, effects and particle types. The
 * migrate overloads walk NBT or JSON trees, rename string values and object keys through current,
 * and copy only the containers that change. Unchanged input comes back as the same instance, which
 * the recursion relies on when it compares results by identity.
 */
package server.samurai;

import com.mojang.serialization.Dynamic;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.MissingMappingsEvent;

public final class LegacyIds {
  private LegacyIds() {}

  /**
   * Example: "server_samurai:dash" becomes "samurai_rpg:dash", since 15 is the length of
   * "server_samurai:", and "#server_samurai:x" becomes "#samurai_rpg:x". Any other string,
   * including an already new id, is returned unchanged, so applying it twice is harmless.
   */
  public static String current(String value) {
    if (value.startsWith("server_samurai:"))
      return "samurai_rpg:" + value.substring(15);
    if (value.startsWith("#server_samurai:"))
      return "#samurai_rpg:" + value.substring(16);
    if (value.equals("mod/server_samurai"))
      return "mod/samurai_rpg";
    return value;
  }

  public static void registerAliases() {
    MinecraftForge.EVENT_BUS.addListener((MissingMappingsEvent e) -> {
      remap(e, ForgeRegistries.ITEMS);
      remap(e, ForgeRegistries.MOB_EFFECTS);
      remap(e, ForgeRegistries.PARTICLE_TYPES);
    });
  }

  private static <T> void remap(MissingMappingsEvent event, IForgeRegistry<T> registry) {
    for (var mapping : event.getAllMappings(registry.getRegistryKey())) {
      var old = mapping.getKey();
      // Handles ids in the server_samurai namespace and also Samurai.id("katana"). A path of
      // katana from either source maps to samurai_rpg:diamond_katana.
      if (!old.m_135827_().equals("server_samurai")
          && !old.equals(Samurai.id("katana")))
        continue;
      var key = new ResourceLocation("samurai_rpg",
          old.m_135815_().equals("katana") ? "diamond_katana" : old.m_135815_());
      // When no new entry exists under the target key, the mapping is left as it was.
      if (registry.containsKey(key))
        mapping.remap(registry.getValue(key));
    }
  }

  public static Tag migrate(Tag value) {
    if (value instanceof StringTag string) {
      var text = string.m_7916_();
      var renamed = current(text);
      return text.equals(renamed) ? value : StringTag.m_129297_(renamed);
    }
    if (value instanceof CompoundTag compound) {
      // Stays null until the first change, so unchanged compounds are never copied.
      CompoundTag result = null;
      for (var key : compound.m_128431_()) {
        var renamed = current(key);
        var child = compound.m_128423_(key);
        var changed = migrate(child);
        // Identity comparison works because migrate returns its argument whenever nothing below it
        // changed.
        if (!key.equals(renamed) || child != changed) {
          if (result == null) result = compound.m_6426_();
          result.m_128473_(key);
          // If the renamed key already exists in the original, the old entry is dropped and the
          // existing entry wins. Example: with both server_samurai:x and samurai_rpg:x present,
          // only samurai_rpg:x remains.
          if (key.equals(renamed) || !compound.m_128441_(renamed))
            result.m_128365_(renamed, changed);
        }
      }
      return result == null ? value : result;
    }
    if (value instanceof ListTag list) {
      ListTag result = null;
      // List elements keep their positions; only the changed indexes are replaced in the copy.
      for (int i = 0; i < list.size(); i++) {
        var child = list.get(i);
        var changed = migrate(child);
        if (child != changed) {
          if (result == null) result = list.m_6426_();
          result.set(i, changed);
        }
      }
      return result == null ? value : result;
    }
    return value;
  }

  public static com.google.gson.JsonElement migrate(com.google.gson.JsonElement value) {
    if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
      var text = value.getAsString();
      var renamed = current(text);
      return text.equals(renamed) ? value : new com.google.gson.JsonPrimitive(renamed);
    }
    if (value.isJsonObject()) {
      // Same rules as the Tag version, using deepCopy for the lazy copy and the same precedence
      // when a renamed key already exists.
      com.google.gson.JsonObject result = null, object = value.getAsJsonObject();
      for (var entry : object.entrySet()) {
        var renamed = current(entry.getKey());
        var changed = migrate(entry.getValue());
        if (!renamed.equals(entry.getKey()) || changed != entry.getValue()) {
          if (result == null) result = object.deepCopy();
          result.remove(entry.getKey());
          if (renamed.equals(entry.getKey()) || !object.has(renamed))
            result.add(renamed, changed);
        }
      }
      return result == null ? value : result;
    }
    if (value.isJsonArray()) {
      com.google.gson.JsonArray result = null, array = value.getAsJsonArray();
      for (int i = 0; i < array.size(); i++) {
        var child = array.get(i);
        var changed = migrate(child);
        if (child != changed) {
          if (result == null) result = array.deepCopy();
          result.set(i, changed);
        }
      }
      return result == null ? value : result;
    }
    return value;
  }

  /**
   * Dispatches on the wrapped payload type. A payload that is neither Tag nor Gson JSON comes back
   * unchanged, and the cast assumes the ops match that payload type.
   */
  public static <T> Dynamic<T> migrate(Dynamic<T> value) {
    Object raw = value.getValue();
    if (raw instanceof Tag tag)
      return new Dynamic<>(value.getOps(), (T) migrate(tag));
    if (raw instanceof com.google.gson.JsonElement json)
      return new Dynamic<>(value.getOps(), (T) migrate(json));
    return value;
  }
}
