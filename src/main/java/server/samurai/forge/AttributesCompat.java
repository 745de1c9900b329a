/*
 * Builds attribute modifiers from either a ResourceLocation or a UUID key, and reduces Spell
 * Engine's slot-tagged modifier lists to plain attribute multimaps. The ResourceLocation overloads
 * go through Spell Engine's AttributeModifierUtil, so a location maps to whatever UUID that
 * utility assigns.
 */
package server.samurai.forge;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.spell_engine.api.item.ItemAttributeModifiers;
import net.spell_engine.utils.AttributeModifierUtil;

/** Replacement for Spell Engine's equipment-slot attribute views. */
public final class AttributesCompat {
    public static AttributeModifier modifier(ResourceLocation id, double amount,
                                             AttributeModifier.Operation operation) {
        return AttributeModifierUtil.modifier(id, amount, operation);
    }

    public static AttributeModifier modifier(UUID id, double amount,
                                             AttributeModifier.Operation operation) {
        // UUID-keyed modifiers all share the name "Samurai equipment"; only the UUID, amount and
        // operation tell them apart.
        return new AttributeModifier(id, "Samurai equipment", amount, operation);
    }

    public static UUID uuid(UUID id) {
        return id;
    }

    public static UUID uuid(ResourceLocation id) {
        // Builds a throwaway zero-amount ADDITION modifier only to read the UUID the utility
        // assigns to this location.
        return modifier(id, 0, AttributeModifier.Operation.ADDITION).m_22209_();
    }

    public static Multimap<Attribute, AttributeModifier> forSlot(ItemAttributeModifiers values,
                                                                 EquipmentSlot slot) {
        ImmutableMultimap.Builder<Attribute, AttributeModifier> out = ImmutableMultimap.builder();
        for (var entry : values.modifiers()) {
            // Entries for other slots, or without a resolved attribute, are dropped; input with no
            // matching entry yields an empty multimap.
            if (entry.slot().matches(slot) && entry.attributeValue() != null) {
                out.put(entry.attributeValue(), entry.modifier());
            }
        }
        return out.build();
    }
}
