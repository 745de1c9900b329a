// Stand-in for Minecraft's Ingredient: matches stacks of any of its items.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    final List<ItemLike> items;
    Ingredient(List<ItemLike> items) { this.items = items; }
    public static Ingredient m_43929_(ItemLike... items) { return new Ingredient(Stream.of(items).filter(i -> i != null).toList()); }
    public static Ingredient of(ItemLike... items) { return m_43929_(items); }
    /**
     * An empty ingredient never matches here; Minecraft's matches an empty stack.
     */
    public boolean test(ItemStack s) { return s != null && items.stream().anyMatch(i -> s.m_150930_(i.asItem())); }
}
