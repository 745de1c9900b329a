// Stand-in for Minecraft's Registries: the keys of the registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class Registries {
    public static final ResourceKey<Registry<Item>> f_256913_ = key("item"), ITEM = f_256913_;
    public static final ResourceKey<Registry<ParticleType<?>>> f_256890_ = key("particle_type"), PARTICLE_TYPE = f_256890_;
    public static final ResourceKey<Registry<MobEffect>> f_256929_ = key("mob_effect"), MOB_EFFECT = f_256929_;
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = key("creative_mode_tab"), CREATIVE_MODE_TAB = f_279569_;
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = key("sound_event");
    public static final ResourceKey<Registry<Attribute>> ATTRIBUTE = key("attribute");

    private static <T> ResourceKey<Registry<T>> key(String id) { return ResourceKey.createRegistryKey(new ResourceLocation(id)); }
}
