// Stand-in for Spell Engine's SpellEngineItems: the spell book and scroll items.
package net.spell_engine.item;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class SpellEngineItems {
    public static class Entry {
        public final ResourceLocation id; final Supplier<Item> factory; Item item;
        Entry(String path, Supplier<Item> factory) { id = new ResourceLocation("spell_engine", path); this.factory = factory; }
        public Item m_13971_() { if (item == null) item = factory.get(); return item; }
    }
    public static final Entry SPELL_BOOK = new Entry("spell_book", () -> new UniversalSpellBookItem(new Item.Properties().m_41487_(1)));
    public static final Entry SCROLL = new Entry("scroll", () -> new ScrollItem(new Item.Properties()));
}
