// Stand-in for Minecraft's DamageTypes: keys of the damage types used here.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only six keys are declared here, while the game's DamageTypes declares many more damage types.
 */
public interface DamageTypes {
    ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("damage_type"));
    static ResourceKey<DamageType> key(String id) { return ResourceKey.create(REGISTRY, new ResourceLocation(id)); }
    ResourceKey<DamageType> GENERIC = key("generic"), GENERIC_KILL = key("generic_kill"), MAGIC = key("magic"),
            INDIRECT_MAGIC = key("indirect_magic"), PLAYER_ATTACK = key("player_attack"), MOB_ATTACK = key("mob_attack");
}
