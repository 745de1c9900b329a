// Stand-in for Minecraft's DamageSource: the type of a hit plus the entity behind it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/**
 * Holds only the causing entity; Minecraft's DamageSource also keeps a direct entity and a source
 * position.
 */
public class DamageSource {
    final ResourceKey<DamageType> type;
    final Entity causing;
    public DamageSource(ResourceKey<DamageType> type, Entity causing) { this.type = type; this.causing = causing; }
    public DamageSource(ResourceKey<DamageType> type) { this(type, null); }
    public Entity m_7639_() { return causing; }
    public Entity getEntity() { return m_7639_(); }
    public boolean is(ResourceKey<DamageType> key) { return type.equals(key); }
    public boolean m_269533_(TagKey<DamageType> tag) { return tag.contains(type.location()); }
    public boolean is(TagKey<DamageType> tag) { return m_269533_(tag); }
    @Override public String toString() { return "DamageSource(" + type.location() + ")"; }
}
