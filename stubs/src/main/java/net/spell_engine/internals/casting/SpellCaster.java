// Stand-in for Spell Engine's SpellCaster: per-player cooldowns and cast process (state kept here, Player implements it).
package net.spell_engine.internals.casting;

import java.util.Map;
import java.util.WeakHashMap;
import net.spell_engine.internals.cost.SpellCooldownManager;

public class SpellCaster {
    static final Map<Object, SpellCooldownManager> COOLDOWNS = new WeakHashMap<>();
    static final Map<Object, SpellCast.Process> PROCESS = new WeakHashMap<>();

    public interface Player {
        default SpellCooldownManager getCooldownManager() { return COOLDOWNS.computeIfAbsent(this, k -> new SpellCooldownManager()); }
        default SpellCast.Process getSpellCastProcess() { return PROCESS.get(this); }
        default void setSpellCastProcess(SpellCast.Process process) { if (process == null) PROCESS.remove(this); else PROCESS.put(this, process); }
    }
}
