// Stand-in for Spell Engine's ItemAttributeModifiers: attribute modifiers per slot, with a JSON codec
// {"modifiers":[{"type":"ns:attribute","id":"ns:name","amount":1.0,"operation":"ADDITION","slot":"mainhand"}]}.
package net.spell_engine.api.item;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.spell_engine.utils.AttributeModifierUtil;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public enum Slot { ANY, MAINHAND, OFFHAND, HEAD, CHEST, LEGS, FEET;
        public boolean matches(EquipmentSlot slot) { return this == ANY || name().equals(slot.name()); }
        public static Slot forEquipmentSlot(EquipmentSlot slot) { return valueOf(slot.name()); }
    }
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, Slot slot) {
        public Attribute attributeValue() { return attribute == null ? null : attribute.m_203334_(); }
    }
    static Holder<Attribute> holder(ResourceLocation id) {
        return id == null ? null : BuiltInRegistries.ATTRIBUTE.m_203636_(ResourceKey.m_135785_(Registries.ATTRIBUTE, id)).orElse(null);
    }
    public static Builder builder() { return new Builder(); }
    public static class Builder {
        final List<Entry> entries = new ArrayList<>();
        public Builder add(Attribute attribute, AttributeModifier modifier, Slot slot) {
            entries.add(new Entry(holder(BuiltInRegistries.ATTRIBUTE.getKey(attribute)), modifier, slot)); return this;
        }
        public ItemAttributeModifiers build() { return new ItemAttributeModifiers(List.copyOf(entries)); }
    }

    // JSON input; an unknown attribute type fails the whole decode
    public static final Codec<ItemAttributeModifiers> CODEC = new Codec<>() {
        // The ops argument is ignored and only a Gson JsonObject is read, so input from any other
        // DynamicOps, such as NbtOps, decodes to an empty list, whereas codecs built from DFU's
        // combinators read through the ops they are given.
        public <T> DataResult<Pair<ItemAttributeModifiers, T>> decode(DynamicOps<T> ops, T input) {
            var b = builder();
            var list = input instanceof JsonObject o && o.has("modifiers") ? o.getAsJsonArray("modifiers") : new JsonArray();
            for (JsonElement e : list) {
                var o = e.getAsJsonObject();
                var type = new ResourceLocation(o.get("type").getAsString());
                var attribute = holder(type);
                if (attribute == null) return DataResult.error("Unknown attribute " + type);
                var modifier = AttributeModifierUtil.modifier(new ResourceLocation(o.get("id").getAsString()), o.get("amount").getAsDouble(),
                        AttributeModifier.Operation.valueOf(o.get("operation").getAsString().toUpperCase(Locale.ROOT)));
                b.entries.add(new Entry(attribute, modifier, o.has("slot") ? Slot.valueOf(o.get("slot").getAsString().toUpperCase(Locale.ROOT)) : Slot.ANY));
            }
            return DataResult.success(Pair.of(b.build(), input));
        }
        // nothing encodes these here
        public <T> DataResult<T> encode(ItemAttributeModifiers value, DynamicOps<T> ops, T prefix) { return DataResult.error("encoding unsupported"); }
    };
}
