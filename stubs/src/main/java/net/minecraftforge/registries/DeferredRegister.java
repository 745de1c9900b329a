// Stand-in for Forge's DeferredRegister: entries queued by name, created and registered in order into the
// vanilla registry when the RegisterEvent for its registry reaches the mod bus.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public final class DeferredRegister<T> {
    private record Entry<T>(RegistryObject<T> object, Supplier<? extends T> factory) {}
    private final ResourceKey<? extends Registry<T>> key;
    private final String modid;
    private final List<Entry<T>> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(ResourceKey<? extends Registry<T>> key, String modid) { this.key = key; this.modid = modid; }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> factory) {
        if (registered) throw new IllegalStateException("Cannot add " + name + " after " + key + " was registered");
        // No duplicate-name check here; Forge throws IllegalArgumentException when one name is
        // registered twice.
        var object = new RegistryObject<I>(new ResourceLocation(modid, name), null);
        entries.add(new Entry<>((RegistryObject<T>) object, factory));
        return object;
    }

    public void register(IEventBus bus) {
        bus.addListener((RegisterEvent e) -> {
            if (!e.getRegistryKey().equals(key)) return;
            @SuppressWarnings("unchecked") var registry = (Registry<T>) e.getRegistry();
            registered = true;
            for (var entry : entries) {
                T value = entry.factory.get();
                Registry.m_122965_(registry, entry.object.getId(), value);
                entry.object.value = value;
            }
        });
    }
}
