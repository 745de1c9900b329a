// Stand-in for Minecraft's Registry: id -> value entries of one kind.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    /** null when absent */
    T m_7745_(ResourceLocation id);
    default T get(ResourceLocation id) { return m_7745_(id); }
    boolean m_7804_(ResourceLocation id);
    default boolean containsKey(ResourceLocation id) { return m_7804_(id); }
    default Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return m_203636_(key); }
    /** null when the value is not registered */
    ResourceLocation getKey(T value);
    Set<ResourceLocation> keySet();
    Holder.Reference<T> register(ResourceKey<T> key, T value);

    static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) { return register(registry, id, value); }
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(ResourceKey.m_135785_(registry.key(), id), value);
        return value;
    }
}
