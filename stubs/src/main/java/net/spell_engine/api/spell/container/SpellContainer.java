// Stand-in for Spell Engine's SpellContainer: the spell ids an item (or a reward) grants.
package net.spell_engine.api.spell.container;

import java.util.ArrayList;
import java.util.List;

public record SpellContainer(ContentType content, String pool, String slot, int max_spell_count, List<String> spell_ids) {
    public enum ContentType { CONTAINED, MELEE }
    public SpellContainer withSpell(String id) { return withAdditionalSpell(List.of(id)); }
    public SpellContainer withAdditionalSpell(List<String> ids) {
        var all = new ArrayList<>(spell_ids); all.addAll(ids);
        return new SpellContainer(content, pool, slot, max_spell_count, List.copyOf(all));
    }
}
