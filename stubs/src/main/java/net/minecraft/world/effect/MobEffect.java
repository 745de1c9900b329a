// Stand-in for Minecraft's MobEffect: a status effect kind with its attribute modifiers and tick hooks.
package net.minecraft.world.effect;

import java.util.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.*;

public class MobEffect {
    final MobEffectCategory category;
    final int color;
    final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();
    public MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }
    public MobEffectCategory m_19483_() { return category; }
    public MobEffectCategory getCategory() { return m_19483_(); }
    public MobEffect addAttributeModifier(Attribute a, String uuid, double amount, AttributeModifier.Operation op) {
        modifiers.put(a, new AttributeModifier(UUID.fromString(uuid), toString(), amount, op));
        return this;
    }
    public Map<Attribute, AttributeModifier> getAttributeModifiers() { return modifiers; }
    // added: each modifier scaled by (amplifier + 1)
    public void m_6385_(LivingEntity e, AttributeMap map, int amp) {
        modifiers.forEach((a, m) -> {
            var inst = map.m_22146_(a);
            inst.removeModifier(m.getId());
            inst.addPermanentModifier(new AttributeModifier(m.getId(), m.getName() + " " + amp, m.getAmount() * (amp + 1), m.getOperation()));
        });
    }
    public void m_6386_(LivingEntity e, AttributeMap map, int amp) {
        modifiers.forEach((a, m) -> map.m_22146_(a).removeModifier(m.getId()));
    }
    // whether applyEffectTick runs this tick
    public boolean m_6584_(int duration, int amp) { return false; }
    public void m_6742_(LivingEntity e, int amp) {}
    @Override public String toString() { var id = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.getKey(this); return id == null ? super.toString() : id.toString(); }
}
