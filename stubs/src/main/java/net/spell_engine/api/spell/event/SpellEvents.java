// Stand-in for Spell Engine's SpellEvents: cast attempt gates (PRE/POST) and the after-cast event.
package net.spell_engine.api.spell.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.player.Player;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.internals.casting.SpellCast;

public class SpellEvents {
    public static class Event<T> {
        public final List<T> listeners = new ArrayList<>();
        public void register(T listener) { listeners.add(listener); }
    }
    public record CastingAttempt(Player caster, Holder<Spell> spell) {}
    public interface AttemptListener { SpellCast.Attempt onAttempt(CastingAttempt args); }
    public static class Attempts {
        public final Event<AttemptListener> PRE = new Event<>(), POST = new Event<>();
    }
    public static final Attempts CASTING_ATTEMPT = new Attempts();

    public record SpellCastEvent(Player caster, Holder<Spell> spell) {}
    public interface CastListener { void onSpellCast(SpellCastEvent event); }
    public static final Event<CastListener> SPELL_CAST = new Event<>();

    // first non-null attempt of the listeners, or null when all let the cast through
    public static SpellCast.Attempt attempt(Event<AttemptListener> event, CastingAttempt args) {
        for (var l : event.listeners) { var a = l.onAttempt(args); if (a != null) return a; }
        return null;
    }
}
