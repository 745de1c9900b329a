// Stand-in for Minecraft's Zombie: a plain hostile mob (20 health, 3 attack damage, 2 armor).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends LivingEntity {
    public Zombie(Level level) {
        super(level, 0.6f, 1.95f);
        m_21051_(Attributes.ATTACK_DAMAGE).setBaseValue(3);
        m_21051_(Attributes.ARMOR).setBaseValue(2);
        m_21051_(Attributes.MOVEMENT_SPEED).setBaseValue(0.23);
    }
}
