// Stand-in for Minecraft's MappedRegistry: the one Registry implementation, in registration order.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public T m_7745_(ResourceLocation id) { var h = byId.get(id); return h == null ? null : h.value; }
    @Override public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }
    @Override public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) { return Optional.ofNullable(byId.get(k.m_135782_())); }
    @Override public ResourceLocation getKey(T value) { return byValue.get(value); }
    @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
    @Override public Iterator<T> iterator() { return byId.values().stream().map(h -> h.value).iterator(); }

    /** A key registered again keeps its holder, which then points at the new value. */
    @Override public Holder.Reference<T> register(ResourceKey<T> k, T value) {
        // No freeze check here: Minecraft's registry throws once frozen, while this one accepts
        // registrations at any time.
        var holder = byId.get(k.m_135782_());
        if (holder == null) byId.put(k.m_135782_(), holder = new Holder.Reference<>(k, value));
        else { byValue.remove(holder.value); holder.value = value; }
        byValue.put(value, k.m_135782_());
        return holder;
    }
    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
