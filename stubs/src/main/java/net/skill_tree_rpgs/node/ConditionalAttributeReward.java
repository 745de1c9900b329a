// Stand-in for skill_tree_rpgs' conditional attribute reward: the modifier applies while its condition holds.
package net.skill_tree_rpgs.node;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.puffish.skillsmod.api.reward.Reward;
import net.puffish.skillsmod.api.reward.RewardDisposeContext;
import net.puffish.skillsmod.api.reward.RewardUpdateContext;
import net.puffish.skillsmod.reward.builtin.AttributeReward;

public class ConditionalAttributeReward implements Reward {
    private static final Set<ConditionalAttributeReward> LIVE = Collections.newSetFromMap(new WeakHashMap<>());
    private final Entry modifier;
    private final Map<ServerPlayer, Integer> counts = new WeakHashMap<>();

    public record Entry(Attribute attribute, AttributeModifier modifier, Condition condition) {
    }

    // The key's last segment names the check: low_health (at most half health), full_health, on_ground, airborne.
    public record Condition(String translationKey) {
        String check() {
            return translationKey.substring(translationKey.lastIndexOf('.') + 1);
        }

        boolean test(Player player) {
            return switch (check()) {
                case "low_health" -> player.m_21223_() <= player.m_21233_() / 2;
                case "full_health" -> player.m_21223_() >= player.m_21233_();
                case "on_ground" -> player.m_20096_();
                default -> !player.m_20096_();
            };
        }
    }

    // {"attribute": "ns:id", "value": float, "operation": "addition"|..., "condition": "skill_tree_rpgs.condition.low_health"}
    public ConditionalAttributeReward(JsonObject data, String key) {
        var condition = new Condition(data.get("condition").getAsString());
        if (!Set.of("low_health", "full_health", "on_ground", "airborne").contains(condition.check()))
            throw new IllegalArgumentException("unknown condition " + condition.translationKey());
        modifier = new Entry(AttributeReward.attribute(data), new AttributeModifier(UUID.nameUUIDFromBytes(
                key.getBytes(StandardCharsets.UTF_8)), "skill reward", data.get("value").getAsFloat(),
                AttributeReward.operation(data)), condition);
        LIVE.add(this);
    }

    @Override
    public void update(RewardUpdateContext context) {
        counts.put(context.getPlayer(), context.getCount());
        tick(context.getPlayer(), context.getCount());
    }

    private void tick(ServerPlayer player, int count) {
        AttributeReward.apply(player, modifier.attribute(), modifier.modifier(),
                count > 0 && modifier.condition().test(player) ? count : 0);
    }

    public static void tickAll() {
        for (var reward : LIVE) reward.counts.forEach(reward::tick);
    }

    @Override
    public void dispose(RewardDisposeContext context) {
        LIVE.remove(this);
        counts.clear();
        for (var player : context.getServer().m_6846_().m_11314_())
            AttributeReward.apply(player, modifier.attribute(), modifier.modifier(), 0);
    }
}
