// Stand-in for Minecraft's ArmorStand: a living entity that is never a valid target.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(Level level) { super(level, 0.5f, 1.975f); }
}
