// Stand-in for Spell Engine's EntityActionsAllowed: effects that forbid player actions.
package net.spell_engine.api.effect;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

public class EntityActionsAllowed {
    public enum Player { ATTACK }
    static final Map<MobEffect, Set<Player>> IMPAIRING = new ConcurrentHashMap<>();
    // marks an effect as forbidding the given actions (host/tests use it for the attack-impaired gate)
    public static void configure(MobEffect effect, Player... actions) { IMPAIRING.put(effect, Set.of(actions)); }
    public static boolean isImpaired(LivingEntity entity, Player action) {
        return entity.m_21220_().stream().anyMatch(i -> IMPAIRING.getOrDefault(i.m_19544_(), Set.of()).contains(action));
    }
}
