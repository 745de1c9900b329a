// Stand-in for Minecraft's Inventory: 36 item slots (0-8 hotbar), 4 armor slots, 1 off-hand slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final Player player;
    public final ItemStack[] items = filled(36), armor = filled(4), offhand = filled(1);
    public int selected;
    public Inventory(Player player) { this.player = player; }
    static ItemStack[] filled(int n) { var a = new ItemStack[n]; java.util.Arrays.fill(a, ItemStack.EMPTY); return a; }
    public ItemStack getSelected() { return items[selected]; }
    // adds a stack: merges into matching stacks first, then the first free slot; false if nothing fits
    public boolean m_36054_(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (var s : items)
            if (!s.isEmpty() && s.getItem() == stack.getItem() && java.util.Objects.equals(s.getTag(), stack.getTag()) && s.getCount() < s.getMaxStackSize()) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(n); stack.shrink(n);
                if (stack.isEmpty()) return true;
            }
        for (int i = 0; i < items.length; i++)
            if (items[i].isEmpty()) { items[i] = stack.copy(); stack.setCount(0); return true; }
        return false;
    }
    public boolean add(ItemStack stack) { return m_36054_(stack); }
}
