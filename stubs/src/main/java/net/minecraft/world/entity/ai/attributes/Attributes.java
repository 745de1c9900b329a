// Stand-in for Minecraft's Attributes: the vanilla attributes, registered in the attribute registry.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Attributes {
    static Attribute reg(String id, double def, double min, double max) {
        return Registry.register(BuiltInRegistries.f_256951_, new ResourceLocation(id),
                new RangedAttribute("attribute.name." + id, def, min, max));
    }
    /**
     * Only these seven attributes are registered; Minecraft's others, such as follow range and
     * luck, do not exist here.
     */
    public static final Attribute MAX_HEALTH = reg("generic.max_health", 20, 1, 1024),
            KNOCKBACK_RESISTANCE = reg("generic.knockback_resistance", 0, 0, 1),
            MOVEMENT_SPEED = reg("generic.movement_speed", 0.7, 0, 1024), f_22279_ = MOVEMENT_SPEED,
            ATTACK_DAMAGE = reg("generic.attack_damage", 2, 0, 2048), f_22281_ = ATTACK_DAMAGE,
            ATTACK_SPEED = reg("generic.attack_speed", 4, 0, 1024), f_22283_ = ATTACK_SPEED,
            ARMOR = reg("generic.armor", 0, 0, 30), f_22284_ = ARMOR,
            ARMOR_TOUGHNESS = reg("generic.armor_toughness", 0, 0, 20), f_22285_ = ARMOR_TOUGHNESS;
}
