// Stand-in for Spell Engine's TargetHelper: the nearest entity along the look ray whose box the ray hits.
package net.spell_engine.utils;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public class TargetHelper {
    public static Entity targetFromRaycast(Entity caster, float range, Predicate<Entity> predicate) {
        var eye = caster.m_146892_();
        var end = eye.m_82549_(caster.m_20154_().m_82490_(range));
        Entity best = null; double bestDistance = Double.MAX_VALUE;
        for (var e : caster.m_9236_().m_6443_(Entity.class, new AABB(eye, end).m_82400_(1), e -> e != caster && predicate.test(e))) {
            var hit = e.m_20191_().m_82371_(eye, end);
            if (hit.isPresent() && eye.m_82554_(hit.get()) < bestDistance) { best = e; bestDistance = eye.m_82554_(hit.get()); }
        }
        return best;
    }
}
