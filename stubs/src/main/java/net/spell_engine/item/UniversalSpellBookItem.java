// Stand-in for Spell Engine's universal spell book: a book whose spells are a spell tag stored in the stack's tag.
package net.spell_engine.item;

import java.util.List;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.api.spell.registry.SpellRegistry;

public class UniversalSpellBookItem extends Item {
    static final String POOL = "spell_pool";
    public UniversalSpellBookItem(Item.Properties properties) { super(properties); }
    public static void applyFromTag(ItemStack stack, TagKey<Spell> tag) { stack.getOrCreateTag().putString(POOL, tag.location().toString()); }
    // the tag's spell ids, or null when the stack is no filled book
    public static List<String> spellIds(ItemStack stack) {
        var tag = stack.getTag();
        if (!(stack.m_41720_() instanceof UniversalSpellBookItem) || tag == null || !tag.contains(POOL)) return null;
        return SpellRegistry.tagged(tag.getString(POOL));
    }
}
