// Stand-in for Minecraft's ProjectileWeaponItem (bows, crossbows).
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Properties p) { super(p); }
}
