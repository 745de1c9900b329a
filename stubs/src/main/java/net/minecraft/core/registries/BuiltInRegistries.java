// Stand-in for Minecraft's BuiltInRegistries: creates every registry (and the registry of registries),
// then loads the vanilla content classes, which register themselves.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final MappedRegistry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(new ResourceLocation("root")));
    public static final Registry<Item> ITEM = create(Registries.ITEM), f_257033_ = ITEM;
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT), f_256894_ = SOUND_EVENT;
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE), f_256951_ = ATTRIBUTE;
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);

    static {
        // Vanilla content holders; a class a stand-in set lacks is skipped.
        for (var name : new String[] {"net.minecraft.world.item.Items", "net.minecraft.sounds.SoundEvents",
                "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.effect.MobEffects",
                "net.minecraft.core.particles.ParticleTypes"}) {
            try { Class.forName(name, true, BuiltInRegistries.class.getClassLoader()); } catch (ClassNotFoundException ignored) {}
        }
    }

    /** Registers a new registry in REGISTRY; other stand-ins use it for their own registries. */
    public static <T> MappedRegistry<T> create(ResourceKey<? extends Registry<T>> key) {
        var registry = new MappedRegistry<T>(key);
        Registry.register(REGISTRY, key.m_135782_(), registry);
        return registry;
    }
}
