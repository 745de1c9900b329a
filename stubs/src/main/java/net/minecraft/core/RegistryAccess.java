// Stand-in for Minecraft's RegistryAccess: finds any registry by its key in the registry of registries.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess INSTANCE = new RegistryAccess();

    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        // Only registries made through BuiltInRegistries.create are found; Minecraft's access also
        // holds data-driven registries such as biomes.
        var registry = BuiltInRegistries.REGISTRY.m_7745_(key.m_135782_());
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<E>) registry;
    }
    @Override public <T> HolderLookup.RegistryLookup<T> m_255025_(ResourceKey<? extends Registry<? extends T>> key) { return m_175515_(key); }
}
