// Stand-in for Spell Engine's EntityRelations: who may harm or help whom.
package net.spell_engine.internals.target;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class EntityRelations {
    // Harm: never oneself; help: anyone.
    public static boolean actionAllowed(SpellTarget.FocusMode focus, SpellTarget.Intent intent, LivingEntity attacker, Entity target) {
        return intent == SpellTarget.Intent.HELPFUL || (target != attacker && allowedToHurt(attacker, target));
    }
    public static boolean allowedToHurt(Entity attacker, Entity target) { return attacker != target; }
}
