// Stand-in for Spell Engine's SpellModifiers: modifiers of the player's passive spells that target a spell.
package net.spell_engine.internals;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.player.Player;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.api.spell.registry.SpellRegistry;
import net.spell_engine.internals.container.SpellContainerSource;
import net.spell_engine.utils.PatternMatching;

public class SpellModifiers {
    public static List<Spell.Modifier> of(Player player, Holder<Spell> spell) {
        var out = new ArrayList<Spell.Modifier>();
        for (var passive : SpellContainerSource.passiveSpellsOf(player))
            if (passive.m_203334_().modifiers != null)
                for (var m : passive.m_203334_().modifiers)
                    if (PatternMatching.matches(spell, SpellRegistry.KEY, m.spell_pattern)) out.add(m);
        return out;
    }
}
