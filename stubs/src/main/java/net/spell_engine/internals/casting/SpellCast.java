// Stand-in for Spell Engine's SpellCast: cast process, attempt result, animation kind and duration.
package net.spell_engine.internals.casting;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.spell_engine.api.spell.Spell;

public class SpellCast {
    public record Process(ResourceLocation id, Holder<Spell> spell, Item item, float speed, int length, long startedAt) {
        public long spellCastTicksSoFar(long now) { return Math.max(0, now - startedAt); }
    }
    // A non-null attempt returned by a CASTING_ATTEMPT listener refuses the cast.
    public record Attempt(String result) { public static Attempt none() { return new Attempt("none"); } }
    public enum Animation { CASTING, RELEASE }
    public record Duration(float speed, int length) {}
}
