// Stand-in for Skills Mod's category config: definitions, skills and connections of one skill tree.
package net.puffish.skillsmod.config;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.puffish.skillsmod.api.config.ConfigContext;
import net.puffish.skillsmod.api.json.JsonElement;
import net.puffish.skillsmod.api.util.Problem;
import net.puffish.skillsmod.api.util.Result;
import net.puffish.skillsmod.config.skill.SkillDefinitionConfig;

public record CategoryConfig(ResourceLocation id, int order, Component title,
        Map<String, SkillDefinitionConfig> definitions, Skills skills, Connections connections) {
    public record Skill(String id, String definition, int x, int y, boolean root) {
    }

    public record Skills(Map<String, Skill> getMap) {
    }

    public record Connection(String skillA, String skillB, boolean bidirectional) {
    }

    public record Connections(List<Connection> normal, List<Connection> exclusive) {
    }

    /**
     * In this stub the experience file is never read, unlike Skills Mod, which loads a category's
     * experience settings from it; the exchange and context arguments go unused here too.
     */
    public static Result<CategoryConfig, Problem> parse(ResourceLocation id, int order, JsonElement general,
            JsonElement definitions, JsonElement skills, JsonElement connections,
            Optional<JsonElement> experience, Optional<JsonElement> exchange, ConfigContext context) {
        String at = general.getPath();
        try {
            var title = SkillDefinitionConfig.text(general.getJson().getAsJsonObject().get("title"), id.toString());
            at = definitions.getPath();
            var defs = new LinkedHashMap<String, SkillDefinitionConfig>();
            for (var e : definitions.getJson().getAsJsonObject().entrySet())
                defs.put(e.getKey(), SkillDefinitionConfig.parse(e.getKey(), e.getValue().getAsJsonObject(), id.toString()));
            at = skills.getPath();
            var map = new LinkedHashMap<String, Skill>();
            for (var e : skills.getJson().getAsJsonObject().entrySet()) {
                var o = e.getValue().getAsJsonObject();
                var d = o.get("definition").getAsString();
                if (!defs.containsKey(d)) throw new IllegalArgumentException("skill " + e.getKey() + ": unknown definition " + d);
                map.put(e.getKey(), new Skill(e.getKey(), d, o.get("x").getAsInt(), o.get("y").getAsInt(),
                        o.has("root") && o.get("root").getAsBoolean()));
            }
            at = connections.getPath();
            var c = connections.getJson().getAsJsonObject();
            return Result.success(new CategoryConfig(id, order, title, defs, new Skills(map),
                    new Connections(links(c, "normal", map), links(c, "exclusive", map))));
        } catch (RuntimeException e) {
            return Result.failure(new Problem(at + ": " + e));
        }
    }

    // {"kind": {"from": ["to", ...]}}: a pair listed both ways is one bidirectional connection.
    private static List<Connection> links(JsonObject all, String kind, Map<String, Skill> skills) {
        var pairs = new LinkedHashSet<List<String>>();
        if (all.has(kind)) for (var e : all.getAsJsonObject(kind).entrySet())
            for (var to : e.getValue().getAsJsonArray()) {
                var pair = List.of(e.getKey(), to.getAsString());
                for (var s : pair)
                    if (!skills.containsKey(s)) throw new IllegalArgumentException(kind + " connection: unknown skill " + s);
                pairs.add(pair);
            }
        var out = new ArrayList<Connection>();
        for (var p : pairs) {
            boolean both = pairs.contains(List.of(p.get(1), p.get(0)));
            if (!both || p.get(0).compareTo(p.get(1)) < 0) out.add(new Connection(p.get(0), p.get(1), both));
        }
        return out;
    }
}
