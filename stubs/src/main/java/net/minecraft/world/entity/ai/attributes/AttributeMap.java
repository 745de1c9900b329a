// Stand-in for Minecraft's AttributeMap: an entity's attribute instances (created on first use).
package net.minecraft.world.entity.ai.attributes;

import com.google.common.collect.Multimap;
import java.util.*;

public class AttributeMap {
    final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();
    /**
     * Makes an instance for any non-null attribute; Minecraft's map gives null for an attribute
     * the entity type does not define.
     */
    public AttributeInstance m_22146_(Attribute a) { return a == null ? null : instances.computeIfAbsent(a, k -> new AttributeInstance(k)); }
    public AttributeInstance getInstance(Attribute a) { return m_22146_(a); }
    public Collection<AttributeInstance> all() { return instances.values(); }
    public double getValue(Attribute a) { return m_22146_(a).getValue(); }
    public double getBaseValue(Attribute a) { return m_22146_(a).getBaseValue(); }
    public void addTransientAttributeModifiers(Multimap<Attribute, AttributeModifier> mods) {
        mods.forEach((a, m) -> { var i = m_22146_(a); i.removeModifier(m.getId()); i.addTransientModifier(m); });
    }
    public void removeAttributeModifiers(Multimap<Attribute, AttributeModifier> mods) {
        mods.forEach((a, m) -> m_22146_(a).removeModifier(m.getId()));
    }
}
