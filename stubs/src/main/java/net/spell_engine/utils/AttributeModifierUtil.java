// Stand-in for Spell Engine's AttributeModifierUtil: id-named attribute modifiers and their tooltip lines.
package net.spell_engine.utils;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class AttributeModifierUtil {
    static final Map<UUID, ResourceLocation> IDS = new ConcurrentHashMap<>();

    public static UUID uuidOf(ResourceLocation id) {
        var uuid = UUID.nameUUIDFromBytes(id.toString().getBytes(StandardCharsets.UTF_8));
        IDS.put(uuid, id);
        return uuid;
    }
    public static AttributeModifier modifier(ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        return new AttributeModifier(uuidOf(id), id.toString(), amount, operation);
    }
    // modifiers not made here map to "uuid:<uuid>"
    public static ResourceLocation idOf(AttributeModifier modifier) {
        var uuid = modifier.m_22209_();
        var id = IDS.get(uuid);
        return id != null ? id : new ResourceLocation("uuid", uuid.toString());
    }
    public static Component tooltipLine(Attribute attribute, AttributeModifier modifier) {
        double v = modifier.m_22218_();
        if (modifier.m_22217_() != AttributeModifier.Operation.ADDITION) v *= 100;
        String number = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(Math.abs(v));
        return Component.m_237110_("attribute.modifier." + (v < 0 ? "take." : "plus.") + modifier.m_22217_().ordinal(),
                number, Component.m_237115_(attribute.m_22087_())).m_130940_(v < 0 ? ChatFormatting.RED : ChatFormatting.BLUE);
    }
}
