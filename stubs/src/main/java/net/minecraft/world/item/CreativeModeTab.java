// Stand-in for Minecraft's CreativeModeTab: title, icon and a generator of its contents.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    public record ItemDisplayParameters(HolderLookup.Provider f_268485_) {}
    public interface Output {
        void m_246342_(ItemStack stack);
        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); }
    }
    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters params, Output output); }
    public static class Builder {
        Component title; Supplier<ItemStack> icon = () -> ItemStack.EMPTY; DisplayItemsGenerator generator = (p, o) -> {};
        public Builder m_257941_(Component c) { title = c; return this; }
        public Builder m_257737_(Supplier<ItemStack> s) { icon = s; return this; }
        public Builder m_257501_(DisplayItemsGenerator g) { generator = g; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
        public CreativeModeTab build() { return m_257652_(); }
    }
    public static Builder builder() { return new Builder(); }
    final Component title; final Supplier<ItemStack> icon; final DisplayItemsGenerator generator;
    CreativeModeTab(Builder b) { title = b.title; icon = b.icon; generator = b.generator; }
    public Component getDisplayName() { return title; }
    // runs the generator: the tab's own contents (Forge's BuildCreativeModeTabContentsEvent adds the rest)
    public List<ItemStack> buildContents(ItemDisplayParameters params) {
        List<ItemStack> out = new ArrayList<>();
        // Keeps everything the generator passes, including repeats and any count; Minecraft's tab
        // builder throws for a stack added twice or a count other than 1.
        generator.accept(params, out::add);
        return out;
    }
}
