// Stand-in for Minecraft's ParticleTypes: the vanilla particles this mod spawns.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = Registry.register(BuiltInRegistries.PARTICLE_TYPE, new ResourceLocation("flame"), new SimpleParticleType(false));
}
