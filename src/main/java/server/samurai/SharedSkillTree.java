/*
 * Merges Samurai branch JSON into the skill_tree_rpgs class_skills and weapon_skills categories
 * while they load, then drops this mod's own fallback categories once a shared tree holds all of
 * their skills. extend takes an already parsed category together with its raw JSON. It copies that
 * JSON, adds branch definitions, skills, layout and connections read from server resources, and
 * parses the result again. Any failure, or a parse that loses branch skills, keeps the category as
 * first loaded. hideMergedFallbacks removes a fallback only after a merge has succeeded.
 */
package server.samurai;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.puffish.skillsmod.api.config.ConfigContext;
import net.puffish.skillsmod.api.json.JsonElement;
import net.puffish.skillsmod.api.util.Problem;
import net.puffish.skillsmod.api.util.Result;
import net.puffish.skillsmod.config.CategoryConfig;
import net.puffish.skillsmod.impl.json.JsonElementImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SharedSkillTree {

    private static final Logger LOG = LoggerFactory.getLogger("SamuraiSkillTree");
    // Set while re-parsing the merged category so the nested parse is not extended again.
    private static final ThreadLocal<Boolean> PARSING_MERGE = new ThreadLocal<>();

    private SharedSkillTree() {
    }

    /**
     * Returns loaded unchanged unless the id is skill_tree_rpgs:class_skills or
     * skill_tree_rpgs:weapon_skills, parsing succeeded, a server exists and no merge is already
     * running on this thread.
     */
    public static Result<CategoryConfig, Problem> extend(ResourceLocation id, int order, JsonElement general,
            JsonElement definitions, JsonElement skills, JsonElement connections,
            Optional<JsonElement> experience, Optional<JsonElement> exchange, ConfigContext context,
            Result<CategoryConfig, Problem> loaded) {
        if (!id.m_135827_().equals("skill_tree_rpgs") || Boolean.TRUE.equals(PARSING_MERGE.get())
                || loaded.getSuccess().isEmpty() || context.getServer() == null) return loaded;
        boolean classSkills = id.m_135815_().equals("class_skills");
        if (!classSkills && !id.m_135815_().equals("weapon_skills")) return loaded;
        try {
            var resources = context.getServer().m_177941_();
            var directory = "puffish_skills/categories/" + (classSkills ? "samurai_class" : "samurai_weapon") + "/";
            var branch = read(resources, directory + "skills.json");
            // If every branch skill id is already in the parsed category, there is nothing to add,
            // and a second merge would fail the duplicate check anyway.
            if (loaded.getSuccess().orElseThrow().skills().getMap().keySet().containsAll(branch.keySet()))
                return loaded;
            // Working on deep copies leaves the caller's JSON untouched, so returning loaded after
            // a failure is still consistent.
            var mergedDefinitions = definitions.getJson().getAsJsonObject().deepCopy();
            var mergedSkills = skills.getJson().getAsJsonObject().deepCopy();
            var mergedConnections = connections.getJson().getAsJsonObject().deepCopy();
            // Checked before the layout call, which receives mergedSkills, so a clash with
            // existing skills throws first and the catch below keeps loaded.
            checkNewIds(mergedSkills, branch);
            addEntries(mergedDefinitions, read(resources, directory + "definitions.json"));
            var shared = read(resources, "samurai_tree/shared_layout.json");
            if (classSkills) SkillBranchLayout.addClassBranch(mergedSkills, mergedConnections, branch, shared);
            else SkillBranchLayout.addWeaponBranch(mergedSkills, branch, shared);
            addEntries(mergedSkills, branch);
            addConnections(mergedConnections, read(resources, directory + "connections.json"));
            // Set just before the nested parse, so a reentrant extend returns its input at the
            // guard; finally clears it on every exit path.
            PARSING_MERGE.set(true);
            var merged = CategoryConfig.parse(id, order, general,
                    new JsonElementImpl(mergedDefinitions, definitions.getPath()),
                    new JsonElementImpl(mergedSkills, skills.getPath()),
                    new JsonElementImpl(mergedConnections, connections.getPath()), experience, exchange, context);
            // A successful parse is accepted only if no branch skill was dropped; otherwise the
            // result is logged and discarded.
            if (merged.getSuccess().filter(
                    category -> category.skills().getMap().keySet().containsAll(branch.keySet())).isPresent())
                return merged;
            LOG.warn("Could not add Samurai to {}. Keeping the loaded category: {}", id,
                    merged.getFailure().map(Object::toString)
                            .orElse("Samurai skills were filtered out"));
            return loaded;
        } catch (IOException | RuntimeException e) {
            LOG.warn("Could not add Samurai to {}. Keeping the loaded category: {}", id, e.toString());
            return loaded;
        } finally {
            PARSING_MERGE.remove();
        }
    }

    public static void hideMergedFallbacks(Map<ResourceLocation, CategoryConfig> categories) {
        hideFallback(categories, "class_skills", "samurai_class");
        hideFallback(categories, "weapon_skills", "samurai_weapon");
    }

    private static void hideFallback(Map<ResourceLocation, CategoryConfig> categories, String shared,
            String local) {
        var localId = Samurai.id(local);
        var fallback = categories.get(localId);
        var tree = categories.get(new ResourceLocation("skill_tree_rpgs", shared));
        // An empty fallback is never removed, and any other fallback is removed only when the
        // shared tree has every one of its skill ids.
        if (fallback != null && tree != null && !fallback.skills().getMap().isEmpty()
                && tree.skills().getMap().keySet().containsAll(fallback.skills().getMap().keySet()))
            categories.remove(localId);
    }

    /**
     * Paths resolve under this mod's namespace, and the reader is closed by try-with-resources. A
     * non-object top level throws, which extend catches.
     */
    private static JsonObject read(ResourceManager resources, String path) throws IOException {
        try (BufferedReader reader = resources.m_215597_(Samurai.id(path))) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void checkNewIds(JsonObject destination, JsonObject addition) {
        // Through addEntries this also applies to definitions.json, so an empty definitions file
        // aborts the whole merge.
        if (addition.size() == 0) throw new IllegalArgumentException("empty Samurai branch file");
        for (var key : addition.keySet())
            if (destination.has(key)) throw new IllegalArgumentException("duplicate skill or definition: " + key);
    }

    private static void addEntries(JsonObject destination, JsonObject addition) {
        checkNewIds(destination, addition);
        for (var entry : addition.entrySet()) destination.add(entry.getKey(), entry.getValue());
    }

    /**
     * Arrays are appended per kind and source skill, not replaced, and duplicates are kept: under
     * one kind, a: [b] plus a: [c] gives a: [b, c].
     */
    private static void addConnections(JsonObject destination, JsonObject addition) {
        for (var kind : addition.entrySet()) {
            if (!destination.has(kind.getKey()))
                destination.add(kind.getKey(), new com.google.gson.JsonObject());
            var target = destination.getAsJsonObject(kind.getKey());
            for (var from : kind.getValue().getAsJsonObject().entrySet()) {
                if (!target.has(from.getKey()))
                    target.add(from.getKey(), new JsonArray());
                target.getAsJsonArray(from.getKey()).addAll(from.getValue().getAsJsonArray());
            }
        }
    }
}
