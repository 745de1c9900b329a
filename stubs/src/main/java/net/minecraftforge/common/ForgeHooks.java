// Stand-in for Forge's ForgeHooks: the damage-path hooks LivingEntity calls (the mod mixes into onLivingDamage).
package net.minecraftforge.common;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public final class ForgeHooks {
    /** before armor: the amount the listeners leave, 0 if cancelled */
    public static float onLivingHurt(LivingEntity entity, DamageSource src, float amount) {
        var event = new LivingHurtEvent(entity, src, amount);
        return MinecraftForge.EVENT_BUS.post(event) ? 0 : event.getAmount();
    }

    /** after armor and absorption: the amount taken from health, 0 if cancelled */
    public static float onLivingDamage(LivingEntity entity, DamageSource src, float amount) {
        var event = new LivingDamageEvent(entity, src, amount);
        return MinecraftForge.EVENT_BUS.post(event) ? 0 : event.getAmount();
    }

    /** true if a listener cancelled the death */
    public static boolean onLivingDeath(LivingEntity entity, DamageSource src) {
        return MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(entity, src));
    }
}
