// Stand-in for Spell Engine's Synchronized: effects marked to be shown on other clients.
package net.spell_engine.api.effect;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

public class Synchronized {
    static final Set<MobEffect> SYNCED = ConcurrentHashMap.newKeySet();
    public record Effect(MobEffect effect, int amplifier) {}
    public static void configure(MobEffect effect, boolean synchronize) { if (synchronize) SYNCED.add(effect); else SYNCED.remove(effect); }
    /**
     * Reads only this entity's local effects; Spell Engine also syncs marked effects to clients.
     */
    public static List<Effect> effectsOf(LivingEntity entity) {
        return entity.m_21220_().stream().filter(i -> SYNCED.contains(i.m_19544_())).map(i -> new Effect(i.m_19544_(), i.m_19564_())).toList();
    }
}
