// Stand-in for Minecraft's MobEffect: a status effect kind with its category, attribute hooks and tick hooks.
package net.minecraft.world.effect;

import java.util.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.*;

public class MobEffect {
    final MobEffectCategory category;
    final int color;
    public MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }
    public MobEffectCategory m_19483_() { return category; }
    public MobEffectCategory getCategory() { return m_19483_(); }
    // the effect's attribute hooks on add and removal: the mod's effects give their own
    public void m_6385_(LivingEntity e, AttributeMap map, int amp) {
    }
    public void m_6386_(LivingEntity e, AttributeMap map, int amp) {
    }
    // whether applyEffectTick runs this tick
    public boolean m_6584_(int duration, int amp) { return false; }
    public void m_6742_(LivingEntity e, int amp) {}
    @Override public String toString() { var id = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.getKey(this); return id == null ? super.toString() : id.toString(); }
}
