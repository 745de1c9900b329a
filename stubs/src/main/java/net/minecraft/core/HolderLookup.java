// Stand-in for Minecraft's HolderLookup: registry lookups by key.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    interface RegistryLookup<T> extends HolderLookup<T> {
        Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);
        default Holder.Reference<T> m_255043_(ResourceKey<T> key) {
            return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing element " + key));
        }
    }

    interface Provider {
        <T> RegistryLookup<T> m_255025_(ResourceKey<? extends Registry<? extends T>> key);
    }
}
