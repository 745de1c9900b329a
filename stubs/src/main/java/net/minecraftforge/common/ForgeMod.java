// Stand-in for Forge's ForgeMod: the entity reach attribute, registered in the attribute registry on first use.
package net.minecraftforge.common;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.RegistryObject;

public final class ForgeMod {
    private static final ResourceLocation REACH_ID = new ResourceLocation("forge", "entity_reach");
    public static final RegistryObject<Attribute> ENTITY_REACH = new RegistryObject<>(REACH_ID,
            Registry.register(BuiltInRegistries.ATTRIBUTE, REACH_ID, new RangedAttribute("forge.entity_reach", 3.0, 0, 1024)));
}
