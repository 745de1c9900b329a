/*
 * Builds the class's Spell Engine items. There is a spell book filled from the samurai spell tag,
 * and one scroll for each class skill. Scrolls are added to the mod's own creative tab when that
 * tab is built.
 */
package server.samurai;

import net.minecraft.world.item.ItemStack;

/** the class's Spell Engine skill book + scrolls */
public final class SamuraiBookIntegration {
    /** class skills that get scrolls (parry excluded) */
    public static final java.util.List<String> CLASS_SKILLS =
            java.util.List.of("issen", "noto", "tenko", "shinto_mekkyaku", "bushido", "full_moon");
    /**
     * Spell tag samurai_rpg:spell_book/samurai, which book() uses to fill the universal spell
     * book.
     */
    public static final net.minecraft.tags.TagKey<net.spell_engine.api.spell.Spell> BOOK_POOL =
            net.minecraft.tags.TagKey.m_203882_(net.spell_engine.api.spell.registry.SpellRegistry.KEY,
                    Samurai.id("spell_book/samurai"));

    /** universal Spell Book filled from the samurai spell pool */
    public static ItemStack book() {
        var stack = new ItemStack(net.spell_engine.item.SpellEngineItems.SPELL_BOOK.m_13971_());
        net.spell_engine.item.UniversalSpellBookItem.applyFromTag(stack, BOOK_POOL);
        return stack;
    }

    /** one class skill as a scroll, bound to its own spell */
    public static ItemStack scroll(net.minecraft.core.HolderLookup.Provider registries, String skill) {
        // Rejects any name outside CLASS_SKILLS; for example "parry" throws
        // IllegalArgumentException.
        if (!CLASS_SKILLS.contains(skill)) throw new IllegalArgumentException("Not a Samurai class spell: " + skill);
        var spell = registries.m_255025_(net.spell_engine.api.spell.registry.SpellRegistry.KEY)
                .m_255043_(net.minecraft.resources.ResourceKey.m_135785_(
                        net.spell_engine.api.spell.registry.SpellRegistry.KEY, Samurai.id(skill)));
        var stack = new net.minecraft.world.item.ItemStack(net.spell_engine.item.SpellEngineItems.SCROLL.m_13971_());
        // The scroll is bound to the skill's spell and to a per-skill tag; "issen" uses
        // samurai_rpg:spell_scroll/samurai_issen.
        net.spell_engine.item.ScrollItem.applySpell(stack, spell,
                net.minecraft.tags.TagKey.m_203882_(net.spell_engine.api.spell.registry.SpellRegistry.KEY,
                        Samurai.id("spell_scroll/samurai_" + skill)));
        return stack;
    }

    @net.minecraftforge.fml.common.Mod.EventBusSubscriber(modid = Samurai.ID,
            bus = net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus.MOD)
    public static final class Creative {
        @net.minecraftforge.eventbus.api.SubscribeEvent
        public static void contents(net.minecraftforge.event.BuildCreativeModeTabContentsEvent e) {
            // Only the tab with id samurai_rpg:samurai, the one Samurai's static block registers,
            // gets scrolls; other tabs return unchanged.
            if (!e.getTabKey().m_135782_().equals(Samurai.id("samurai"))) return;
            // Adds six scrolls in CLASS_SKILLS order, using the registry provider from the event's
            // parameters.
            for (var s : CLASS_SKILLS) e.m_246342_(scroll(e.getParameters().f_268485_(), s));
        }
    }
}
