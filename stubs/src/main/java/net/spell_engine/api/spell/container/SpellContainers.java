// Stand-in for Spell Engine's SpellContainers: preset containers.
package net.spell_engine.api.spell.container;

import java.util.List;

public class SpellContainers {
    public static SpellContainer forMeleeWeapon() { return new SpellContainer(SpellContainer.ContentType.MELEE, "", "", 0, List.of()); }
}
