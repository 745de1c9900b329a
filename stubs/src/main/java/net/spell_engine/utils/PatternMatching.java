// Stand-in for Spell Engine's PatternMatching: spell id, "#tag" or "~regex" patterns.
package net.spell_engine.utils;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class PatternMatching {
    public static <T> boolean matches(Holder<T> entry, ResourceKey<? extends Registry<T>> registry, String pattern) {
        var key = entry.m_203543_();
        if (pattern == null || pattern.isEmpty() || key.isEmpty()) return false;
        var id = key.get().m_135782_();
        if (pattern.startsWith("#")) return TagKey.m_203882_(registry, new ResourceLocation(pattern.substring(1))).contains(id);
        if (pattern.startsWith("~")) return id.toString().matches(pattern.substring(1));
        return id.toString().equals(pattern);
    }
}
