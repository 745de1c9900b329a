// Stand-in for Spell Engine's SpellCooldownManager: remaining cooldown ticks per spell id, ticked down each server tick.
package net.spell_engine.internals.cost;

import java.util.Map;
import java.util.TreeMap;
import net.minecraft.core.Holder;
import net.spell_engine.api.spell.Spell;

public class SpellCooldownManager {
    final Map<String, Integer> remaining = new TreeMap<>();

    static String key(Holder<Spell> spell) { return spell.m_203543_().orElseThrow().m_135782_().toString(); }
    public int getCooldownDuration(Holder<Spell> spell) { return remaining.getOrDefault(key(spell), 0); }
    public boolean isCoolingDown(Holder<Spell> spell) { return getCooldownDuration(spell) > 0; }
    public void set(Holder<Spell> spell, int ticks) { set(spell, ticks, true); }
    // overwrite=false only lengthens a running cooldown
    public void set(Holder<Spell> spell, int ticks, boolean overwrite) {
        String k = key(spell);
        int t = overwrite ? ticks : Math.max(ticks, remaining.getOrDefault(k, 0));
        if (t > 0) remaining.put(k, t); else remaining.remove(k);
    }
    public void tick() { remaining.replaceAll((k, v) -> v - 1); remaining.values().removeIf(v -> v <= 0); }
    // for the host's status verb: spell id -> remaining ticks
    public Map<String, Integer> snapshot() { return Map.copyOf(remaining); }
}
