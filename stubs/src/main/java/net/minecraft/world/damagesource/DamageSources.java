// Stand-in for Minecraft's DamageSources: factory of the common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(key); }
    /**
     * Builds a new source on each call; Minecraft's DamageSources returns one cached instance.
     */
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource playerAttack(Player p) { return new DamageSource(DamageTypes.PLAYER_ATTACK, p); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob); }
}
