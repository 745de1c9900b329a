// Stand-in for Minecraft's AttributeInstance: base value plus modifiers, value recomputed when dirty.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;

public class AttributeInstance {
    final Attribute attribute;
    final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    double base, cached;
    boolean dirty = true;
    public AttributeInstance(Attribute attribute) { this.attribute = attribute; base = attribute.getDefaultValue(); }
    public Attribute getAttribute() { return attribute; }
    public double m_22115_() { return base; }
    public double getBaseValue() { return m_22115_(); }
    public void setBaseValue(double v) { if (v != base) { base = v; setDirty(); } }
    public Set<AttributeModifier> m_22122_() { return Set.copyOf(modifiers.values()); }
    public Set<AttributeModifier> getModifiers() { return m_22122_(); }
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
    public AttributeModifier getModifier(UUID id) { return m_22111_(id); }
    public void m_22118_(AttributeModifier m) {
        if (modifiers.putIfAbsent(m.getId(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        setDirty();
    }
    public void addTransientModifier(AttributeModifier m) { m_22118_(m); }
    public void m_22120_(UUID id) { if (modifiers.remove(id) != null) setDirty(); }
    public void removeModifier(UUID id) { m_22120_(id); }
    public void removeModifier(AttributeModifier m) { m_22120_(m.getId()); }
    /**
     * Only raises the flag so the next getValue recomputes; Minecraft's setDirty also tells the
     * owning attribute map, so the change can be synced.
     */
    protected void setDirty() { dirty = true; }
    // base + additions, then × (1 + Σ multiply_base), then × each (1 + multiply_total), clamped by the attribute
    public double getValue() {
        if (dirty) {
            double b = base;
            for (var m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.ADDITION) b += m.getAmount();
            double v = b;
            for (var m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) v += b * m.getAmount();
            for (var m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) v *= 1 + m.getAmount();
            cached = attribute.sanitizeValue(v); dirty = false;
        }
        return cached;
    }
}
