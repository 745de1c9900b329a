// Stand-in for Spell Engine's ScrollItem: a scroll bound to one spell (and its pool tag), stored in the stack's tag.
package net.spell_engine.item;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.spell_engine.api.spell.Spell;

public class ScrollItem extends Item {
    public ScrollItem(Item.Properties properties) { super(properties); }
    public static void applySpell(ItemStack stack, Holder<Spell> spell, TagKey<Spell> pool) {
        var tag = stack.getOrCreateTag();
        tag.putString("spell_id", spell.m_203543_().orElseThrow().m_135782_().toString());
        tag.putString("spell_pool", pool.location().toString());
    }
    public static List<String> spellIds(ItemStack stack) {
        var tag = stack.getTag();
        if (!(stack.m_41720_() instanceof ScrollItem) || tag == null || !tag.contains("spell_id")) return null;
        return List.of(tag.getString("spell_id"));
    }
}
