// Stand-in for Spell Engine's EquipmentSet: sets loaded from data/<ns>/equipment_set/<name>.json =
// {"bonuses":[{"required_piece_count":2,"attributes":{"modifiers":[...]},"spells":{"spell_ids":["ns:spell"]}}]};
// items join a set through SpellItemData.equipmentSet(ns:name).
package net.spell_engine.api.item.set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.spell_engine.api.item.ItemAttributeModifiers;
import net.spell_engine.api.spell.container.SpellContainer;

public class EquipmentSet {
    public static final Map<ResourceLocation, EquipmentSet> SETS = new LinkedHashMap<>();
    public final List<Bonus> bonuses = new ArrayList<>();

    public record Bonus(int requiredPieceCount, ItemAttributeModifiers attributes, SpellContainer spells) {
        // reads ItemAttributeModifiers.CODEC (a mixin redirects that read)
        public static Bonus fromJson(ResourceLocation set, JsonObject o) {
            ItemAttributeModifiers attributes = null;
            if (o.has("attributes")) {
                var result = ItemAttributeModifiers.CODEC.parse(JsonOps.INSTANCE, o.get("attributes"));
                attributes = result.result().orElse(null);
                result.error().ifPresent(e -> System.err.println("[spell_engine] set " + set + " attributes: " + e));
            }
            SpellContainer spells = null;
            if (o.has("spells")) {
                var ids = new ArrayList<String>();
                o.getAsJsonObject("spells").getAsJsonArray("spell_ids").forEach(e -> ids.add(e.getAsString()));
                spells = new SpellContainer(SpellContainer.ContentType.CONTAINED, "", "", 0, List.copyOf(ids));
            }
            return new Bonus(o.get("required_piece_count").getAsInt(), attributes, spells);
        }
    }

    public static void load(Map<ResourceLocation, JsonElement> files) {
        SETS.clear();
        files.forEach((id, json) -> {
            var set = new EquipmentSet();
            for (var b : json.getAsJsonObject().getAsJsonArray("bonuses")) set.bonuses.add(Bonus.fromJson(id, b.getAsJsonObject()));
            SETS.put(id, set);
        });
    }
}
