// Stand-in for Minecraft's DiggerItem (axes, pickaxes, shovels, hoes): main-hand attack modifiers like a sword.
package net.minecraft.world.item;

public class DiggerItem extends SwordItem {
    public DiggerItem(float damage, float speed, Tier tier, Properties p) { super(tier, (int) damage, speed, p); }
}
