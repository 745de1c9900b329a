// Stand-in for Skills Mod's API category: one loaded skill tree seen for a player.
package net.puffish.skillsmod.api;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;
import net.puffish.skillsmod.SkillsMod;
import net.puffish.skillsmod.server.network.packets.out.ShowCategoryOutPacket;

public record Category(ResourceLocation id) {
    SkillsMod.CategoryData data(ServerPlayer player) {
        return SkillsMod.getInstance().data(player, id);
    }

    // Sends the category (skills, definitions, connections, the player's unlocked skills) to the client.
    public void openScreen(ServerPlayer player) {
        var config = SkillsMod.getInstance().categories.get(id);
        if (config != null && !data(player).locked) SkillsMod.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ShowCategoryOutPacket(config, data(player).unlocked));
    }

    public Optional<Skill> getSkill(String skill) {
        var config = SkillsMod.getInstance().categories.get(id);
        return config != null && config.skills().getMap().containsKey(skill) ? Optional.of(new Skill(this, skill)) : Optional.empty();
    }

    public int getPointsTotal(ServerPlayer player) {
        return data(player).points.values().stream().mapToInt(Integer::intValue).sum();
    }

    public int getPoints(ServerPlayer player, ResourceLocation source) {
        return data(player).points.getOrDefault(source, 0);
    }

    public void setPoints(ServerPlayer player, ResourceLocation source, int points) {
        data(player).points.put(source, points);
    }

    // Forgets the unlocked skills; their rewards are taken from the player.
    public void resetSkills(ServerPlayer player) {
        data(player).unlocked.clear();
        SkillsMod.getInstance().refresh(player);
    }

    // A locked category cannot be opened or learned from, and its skills grant nothing.
    public void lock(ServerPlayer player) {
        data(player).locked = true;
        SkillsMod.getInstance().refresh(player);
    }

    public Stream<ResourceLocation> streamPointsSources(ServerPlayer player) {
        return data(player).points.keySet().stream();
    }

    public record Skill(Category category, String id) {
        // Unlocks the skill (as the unlock command does: no point or path check) and grants its rewards.
        public boolean unlock(ServerPlayer player) {
            boolean added = category.data(player).unlocked.add(id);
            SkillsMod.getInstance().refresh(player);
            return added;
        }
    }
}
