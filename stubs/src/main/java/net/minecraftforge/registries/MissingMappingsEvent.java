// Stand-in for Forge's MissingMappingsEvent: saved ids no registry has; listeners remap them (the host prints each).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class MissingMappingsEvent extends Event {
    private final List<Mapping<?>> mappings = new ArrayList<>();

    /** host: one saved id of the given registry that the registry does not have */
    public <T> Mapping<T> add(ResourceKey<? extends Registry<T>> registry, ResourceLocation key) {
        var m = new Mapping<T>(registry, key);
        mappings.add(m);
        return m;
    }

    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getAllMappings(ResourceKey<? extends Registry<T>> registry) {
        var out = new ArrayList<Mapping<T>>();
        for (var m : mappings) if (m.registry.equals(registry)) out.add((Mapping<T>) m);
        return out;
    }

    public List<Mapping<?>> getMappings() { return mappings; }

    public static class Mapping<T> {
        private final ResourceKey<? extends Registry<T>> registry;
        private final ResourceLocation key;
        private T target;
        Mapping(ResourceKey<? extends Registry<T>> registry, ResourceLocation key) { this.registry = registry; this.key = key; }
        public ResourceLocation getKey() { return key; }
        public void remap(T value) { target = value; }
        /** the remapped entry, or null when nobody remapped it */
        public T getTarget() { return target; }
        public ResourceKey<? extends Registry<T>> getRegistry() { return registry; }
    }
}
