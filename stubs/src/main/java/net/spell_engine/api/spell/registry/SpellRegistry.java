// Stand-in for Spell Engine's SpellRegistry: the spell registry, refilled from data/*/spell/*.json and tags/spell on reload.
package net.spell_engine.api.spell.registry;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.util.*;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.spell_engine.api.spell.Spell;

public class SpellRegistry {
    public static final ResourceKey<Registry<Spell>> KEY = ResourceKey.createRegistryKey(new ResourceLocation("spell_engine", "spell"));
    static final MappedRegistry<Spell> SPELLS = BuiltInRegistries.create(KEY);
    static final Gson GSON = new Gson();

    /**
     * The level argument is ignored and every level, client or server, shares this one static
     * registry, unlike Spell Engine, where spells form a data-driven registry read from the
     * level's registry access.
     */
    public static Registry<Spell> from(Level level) { return SPELLS; }

    // A reload rebinds each id to its new Spell (holders stay); a file that fails to parse keeps its old value.
    public static void load(Map<ResourceLocation, JsonElement> files) {
        files.forEach((id, json) -> {
            try { Registry.register(SPELLS, id, GSON.fromJson(json, Spell.class)); }
            catch (RuntimeException e) { System.err.println("[spell_engine] bad spell " + id + ": " + e); }
        });
    }
    // tags/spell/<path>.json: {"values": ["ns:spell", "#ns:other_tag"]}
    public static void loadTags(Map<ResourceLocation, JsonElement> files) {
        TagKey.TABLE.keySet().removeIf(k -> k.registry().equals(KEY));
        files.keySet().forEach(id -> resolve(id, files, new HashSet<>()));
    }
    static void resolve(ResourceLocation id, Map<ResourceLocation, JsonElement> files, Set<ResourceLocation> seen) {
        var tag = TagKey.m_203882_(KEY, id);
        if (!seen.add(id) || TagKey.TABLE.containsKey(tag) || !files.containsKey(id)) return;
        TagKey.TABLE.put(tag, new LinkedHashSet<>());
        for (var v : files.get(id).getAsJsonObject().getAsJsonArray("values")) {
            var s = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
            if (s.startsWith("#")) { var inner = new ResourceLocation(s.substring(1)); resolve(inner, files, seen);
                TagKey.TABLE.get(tag).addAll(TagKey.TABLE.getOrDefault(TagKey.m_203882_(KEY, inner), Set.of())); }
            else tag.add(new ResourceLocation(s));
        }
    }
    // spell ids of a tag given as "ns:path"
    public static List<String> tagged(String tag) {
        return TagKey.TABLE.getOrDefault(TagKey.m_203882_(KEY, new ResourceLocation(tag)), Set.of()).stream().map(Object::toString).toList();
    }
}
