// Stand-in for Minecraft's TagKey: a tag named by registry and location. Members live in TABLE
// (empty unless the host or a loader fills it from data tags/<registry>/*.json).
package net.minecraft.tags;

import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    public static final Map<TagKey<?>, Set<ResourceLocation>> TABLE = new HashMap<>();
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) { return new TagKey<>(registry, id); }
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) { return m_203882_(registry, id); }
    public boolean contains(ResourceLocation id) { return id != null && TABLE.getOrDefault(this, Set.of()).contains(id); }
    public void add(ResourceLocation id) { TABLE.computeIfAbsent(this, k -> new HashSet<>()).add(id); }
}
