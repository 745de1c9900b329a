// Stand-in for Forge's IForgeRegistry: a view of one vanilla registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    ResourceKey<Registry<T>> getRegistryKey();
    boolean containsKey(ResourceLocation id);
    T getValue(ResourceLocation id);
}
