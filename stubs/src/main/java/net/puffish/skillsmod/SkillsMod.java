// Stand-in for Skills Mod's main class: loads the data packs' skill categories and keeps each player's progress.
package net.puffish.skillsmod;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.puffish.skillsmod.api.config.ConfigContext;
import net.puffish.skillsmod.api.reward.RewardDisposeContext;
import net.puffish.skillsmod.api.reward.RewardUpdateContext;
import net.puffish.skillsmod.config.CategoryConfig;
import net.puffish.skillsmod.impl.json.JsonElementImpl;

public class SkillsMod {
    private static final SkillsMod INSTANCE = new SkillsMod();
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("puffish_skills", "main"), () -> "1", "1"::equals, "1"::equals);

    public final Map<ResourceLocation, CategoryConfig> categories = new LinkedHashMap<>();
    public final Map<UUID, Map<ResourceLocation, CategoryData>> players = new HashMap<>();
    // JSON under data/<ns>/puffish_skills/, keyed "<ns>:categories/<name>/<file>" (set by the reload listener).
    Map<ResourceLocation, JsonElement> packData = Map.of();
    private boolean loaded;

    public static final class CategoryData {
        public final Set<String> unlocked = new LinkedHashSet<>();
        public final Map<ResourceLocation, Integer> points = new LinkedHashMap<>();
        public boolean locked;
    }

    public static SkillsMod getInstance() {
        return INSTANCE;
    }

    // Parses every category folder puffish_skills/categories/<name>/ into the map; false if any failed.
    public boolean loadPackConfig(MinecraftServer server, Map<ResourceLocation, CategoryConfig> categories, boolean reload) {
        ConfigContext context = () -> server;
        var folders = new TreeMap<ResourceLocation, Map<String, JsonElement>>(Comparator.comparing(ResourceLocation::toString));
        packData.forEach((id, json) -> {
            var parts = id.m_135815_().split("/");
            if (parts.length == 3 && parts[0].equals("categories"))
                folders.computeIfAbsent(new ResourceLocation(id.m_135827_(), parts[1]), k -> new HashMap<>()).put(parts[2], json);
        });
        boolean ok = true;
        var parsed = new ArrayList<CategoryConfig>();
        for (var folder : folders.entrySet()) {
            var id = folder.getKey();
            var files = folder.getValue();
            var dir = id.m_135827_() + ":puffish_skills/categories/" + id.m_135815_() + "/";
            var element = new HashMap<String, JsonElementImpl>();
            files.forEach((name, json) -> element.put(name, new JsonElementImpl(json, dir + name + ".json")));
            var general = element.get("category");
            if (general == null || !files.keySet().containsAll(Set.of("definitions", "skills", "connections"))) {
                System.err.println("Category " + id + ": needs category, definitions, skills and connections files");
                ok = false;
                continue;
            }
            var order = general.getJson().getAsJsonObject().get("order");
            var result = CategoryConfig.parse(id, order == null ? 0 : order.getAsInt(), general, element.get("definitions"),
                    element.get("skills"), element.get("connections"), Optional.ofNullable(element.get("experience")),
                    Optional.ofNullable(element.get("exchange")), context);
            result.getSuccess().ifPresent(parsed::add);
            result.getFailure().ifPresent(problem -> System.err.println("Category " + id + " not loaded: " + problem));
            ok &= result.getSuccess().isPresent();
        }
        parsed.sort(Comparator.comparingInt(CategoryConfig::order));
        parsed.forEach(category -> categories.put(category.id(), category));
        return ok;
    }

    // Datapack (re)load: disposes the old rewards, swaps in the new categories, re-applies players' rewards.
    public void reload(Map<ResourceLocation, JsonElement> data) {
        var server = ServerLifecycleHooks.getCurrentServer();
        packData = data;
        var fresh = new LinkedHashMap<ResourceLocation, CategoryConfig>();
        loadPackConfig(server, fresh, loaded);
        loaded = true;
        if (server != null) for (var category : categories.values())
            for (var definition : category.definitions().values())
                definition.rewards().forEach(r -> r.instance().dispose(new RewardDisposeContext(server)));
        categories.clear();
        categories.putAll(fresh);
                if (server != null) server.m_6846_().m_11314_().forEach(this::refresh);
    }

    public CategoryData data(ServerPlayer player, ResourceLocation category) {
        return players.computeIfAbsent(player.m_20148_(), k -> new LinkedHashMap<>()).computeIfAbsent(category, k -> new CategoryData());
    }

    // Each definition's rewards are applied once per unlocked skill using it (0 takes them away).
    public void refresh(ServerPlayer player) {
        for (var category : categories.values()) {
            var data = data(player, category.id());
            for (var definition : category.definitions().values()) {
                int count = data.locked ? 0 : (int) data.unlocked.stream().map(category.skills().getMap()::get)
                        .filter(s -> s != null && s.definition().equals(definition.id())).count();
                definition.rewards().forEach(r -> r.instance().update(new RewardUpdateContext(player, count)));
            }
        }
    }

    // Host entry for `learn <skill>`: unlocks the skill in the first loaded category that has it.
    public String learn(ServerPlayer player, String skill) {
        for (var id : categories.keySet()) {
            if (!categories.get(id).skills().getMap().containsKey(skill)) continue;
            if (data(player, id).locked) return "category " + id + " is locked";
            boolean added = new net.puffish.skillsmod.api.Category(id).getSkill(skill).orElseThrow().unlock(player);
            return (added ? "learned " : "already learned ") + skill + " in " + id;
        }
        return "no loaded category has skill " + skill;
    }
}
