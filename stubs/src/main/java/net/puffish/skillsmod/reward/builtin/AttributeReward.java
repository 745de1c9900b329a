// Stand-in for Skills Mod's attribute reward: an attribute modifier held while the skill is unlocked.
package net.puffish.skillsmod.reward.builtin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.puffish.skillsmod.api.reward.Reward;
import net.puffish.skillsmod.api.reward.RewardDisposeContext;
import net.puffish.skillsmod.api.reward.RewardUpdateContext;

public class AttributeReward implements Reward {
    private final UUID id;
    private final Attribute attribute;
    private final float value;
    private final AttributeModifier.Operation operation;

    // {"attribute": "ns:id", "value": float, "operation": "addition" | "multiply_base" | "multiply_total"}
    public AttributeReward(JsonObject data, String key) {
        id = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
        attribute = attribute(data);
        value = data.get("value").getAsFloat();
        operation = operation(data);
    }

    public static Attribute attribute(JsonObject data) {
        var name = data.get("attribute").getAsString();
        return Objects.requireNonNull(BuiltInRegistries.f_256951_.m_7745_(new ResourceLocation(name)), "unknown attribute " + name);
    }

    public static AttributeModifier.Operation operation(JsonObject data) {
        return AttributeModifier.Operation.valueOf(data.get("operation").getAsString().toUpperCase(Locale.ROOT));
    }

    // Sets the modifier to value x count, or removes it at count 0.
    public static void apply(ServerPlayer player, Attribute attribute, AttributeModifier modifier, int count) {
        var instance = player.m_21051_(attribute);
        if (instance == null) return;
        instance.m_22120_(modifier.m_22209_());
        if (count > 0) instance.m_22118_(new AttributeModifier(modifier.m_22209_(), "skill reward",
                modifier.m_22218_() * count, modifier.m_22217_()));
    }

    @Override
    public void update(RewardUpdateContext context) {
        apply(context.getPlayer(), attribute, new AttributeModifier(id, "skill reward", value, operation), context.getCount());
    }

    @Override
    public void dispose(RewardDisposeContext context) {
        for (var player : context.getServer().m_6846_().m_11314_())
            apply(player, attribute, new AttributeModifier(id, "skill reward", value, operation), 0);
    }
}
