/*
 * Lets item attribute data decode when the critical_strike mod is missing. Only decoding is
 * altered; encoding passes straight to the wrapped codec.
 */
package server.samurai;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.DynamicOps;

import net.minecraftforge.fml.ModList;
import net.spell_engine.api.item.ItemAttributeModifiers;

/** Wraps the item attribute codec: when Critical Strike is absent, our critical_strike modifiers are removed before
 * the original codec decodes the data. */
public final class CriticalCompat {
  /**
   * Queried on every decode, not cached.
   */
  public static boolean available() { return ModList.get().isLoaded("critical_strike"); }

  public static Codec<ItemAttributeModifiers> setAttributes(Codec<ItemAttributeModifiers> original) {
    return new Codec<>() { public <T> DataResult<Pair<ItemAttributeModifiers, T>> decode(DynamicOps<T> ops, T input) {
      // An entry is dropped only when its id is exactly the crimson moon points id and its type
      // starts with critical_strike:. A missing field reads as "" and keeps the entry. Input
      // without a modifiers field reaches the original codec untouched.
      if (!available()) { var data = new Dynamic<T>(ops, input); if (data.get("modifiers").result().isPresent())
        input = (T) data.update("modifiers", list -> list.createList(list.asStream().filter(entry ->
            !(entry.get("id").asString("").equals("samurai_rpg:crimson_moon_critical_points")
                && entry.get("type").asString("").startsWith("critical_strike:")))).getValue()); }
      return original.decode(ops, input); }
      public <T> DataResult<T> encode(ItemAttributeModifiers value, DynamicOps<T> ops, T prefix) { return original.encode(value, ops, prefix); } };
  }
}
