// Stand-in for Minecraft's ItemEntity: a stack lying in the world. Only what the player's drop makes.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    final ItemStack item;
    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, 0.25f, 0.25f);
        this.item = item;
        setPos(x, y, z);
    }
    public ItemStack m_32055_() { return item; }
}
