// Stand-in for Forge's ForgeRegistries: IForgeRegistry views of the vanilla registries the mod reads.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = view(Registries.ITEM, BuiltInRegistries.ITEM);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = view(Registries.MOB_EFFECT, BuiltInRegistries.MOB_EFFECT);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = view(Registries.PARTICLE_TYPE, BuiltInRegistries.PARTICLE_TYPE);

    private static <T> IForgeRegistry<T> view(ResourceKey<Registry<T>> key, Registry<T> registry) {
        // These views offer only the key, containsKey and getValue; Forge's registries have many
        // more members.
        return new IForgeRegistry<>() {
            public ResourceKey<Registry<T>> getRegistryKey() { return key; }
            public boolean containsKey(ResourceLocation id) { return registry.m_7804_(id); }
            public T getValue(ResourceLocation id) { return registry.m_7745_(id); }
        };
    }
}
