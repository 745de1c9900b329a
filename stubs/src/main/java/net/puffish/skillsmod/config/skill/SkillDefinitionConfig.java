// Stand-in for Skills Mod's skill definition: title, description and rewards shared by the skills using it.
package net.puffish.skillsmod.config.skill;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.puffish.skillsmod.api.SkillsAPI;
import net.puffish.skillsmod.api.reward.Reward;

public record SkillDefinitionConfig(String id, Component title, Component description, List<RewardEntry> rewards) {
    public record RewardEntry(ResourceLocation type, Reward instance) {
    }

    // {"title": text, "description": text, "rewards": [{"type": "ns:id", "data": {...}}]}
    public static SkillDefinitionConfig parse(String id, JsonObject json, String category) {
        var rewards = new ArrayList<RewardEntry>();
        var list = json.has("rewards") ? json.getAsJsonArray("rewards") : new com.google.gson.JsonArray();
        for (int i = 0; i < list.size(); i++) {
            var entry = list.get(i).getAsJsonObject();
            var type = new ResourceLocation(entry.get("type").getAsString());
            var factory = SkillsAPI.REWARDS.get(type);
            if (factory == null) throw new IllegalArgumentException("definition " + id + ": unknown reward type " + type);
            var data = entry.has("data") ? entry.getAsJsonObject("data") : new JsonObject();
            rewards.add(new RewardEntry(type, factory.apply(data, category + "/" + id + "/" + i)));
        }
        return new SkillDefinitionConfig(id, text(json.get("title"), id), text(json.get("description"), ""), List.copyOf(rewards));
    }

    // A text component in JSON form (a plain string is literal text).
    public static Component text(com.google.gson.JsonElement json, String fallback) {
        return json == null ? Component.m_237113_(fallback) : Component.Serializer.fromJson(json.toString());
    }
}
