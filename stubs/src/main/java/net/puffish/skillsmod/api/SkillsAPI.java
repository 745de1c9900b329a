// Stand-in for Skills Mod's public API: categories, reward types and the players' saved progress.
package net.puffish.skillsmod.api;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.puffish.skillsmod.SkillsMod;
import net.puffish.skillsmod.api.reward.Reward;
import net.puffish.skillsmod.reward.builtin.AttributeReward;

public final class SkillsAPI {
    // Reward types by id: (data object, unique reward key) -> reward. Other mods add theirs.
    public static final Map<ResourceLocation, BiFunction<JsonObject, String, Reward>> REWARDS =
            new HashMap<>(Map.of(new ResourceLocation("puffish_skills", "attribute"), AttributeReward::new));

    public static Optional<Category> getCategory(ResourceLocation id) {
        return SkillsMod.getInstance().categories.containsKey(id) ? Optional.of(new Category(id)) : Optional.empty();
    }

    // {categories: {"ns:cat": {unlocked_skills: ["id", ...], points: {"ns:source": int}, locked: byte}}}
    public static void exportPlayerData(ServerPlayer player, CompoundTag tag) {
        var categories = new CompoundTag();
        SkillsMod.getInstance().players.getOrDefault(player.m_20148_(), Map.of()).forEach((id, data) -> {
            var category = new CompoundTag();
            var unlocked = new ListTag();
            data.unlocked.forEach(s -> unlocked.add(StringTag.m_129297_(s)));
            category.m_128365_("unlocked_skills", unlocked);
            var points = new CompoundTag();
            data.points.forEach((source, n) -> points.putInt(source.toString(), n));
            category.m_128365_("points", points);
            category.m_128379_("locked", data.locked);
            categories.m_128365_(id.toString(), category);
        });
        tag.m_128365_("categories", categories);
    }

    // Replaces the player's progress and re-applies the rewards of the unlocked skills.
    public static void importPlayerData(ServerPlayer player, CompoundTag tag) {
        var all = new java.util.LinkedHashMap<ResourceLocation, SkillsMod.CategoryData>();
        var categories = tag.m_128469_("categories");
        for (var id : categories.m_128431_()) {
            var category = categories.m_128469_(id);
            var data = new SkillsMod.CategoryData();
            for (Tag skill : category.m_128437_("unlocked_skills", 8)) data.unlocked.add(skill.m_7916_());
            var points = category.m_128469_("points");
            for (var source : points.m_128431_()) data.points.put(new ResourceLocation(source), points.getInt(source));
            data.locked = category.m_128471_("locked");
            all.put(new ResourceLocation(id), data);
        }
        SkillsMod.getInstance().players.put(player.m_20148_(), all);
        SkillsMod.getInstance().refresh(player);
    }
}
