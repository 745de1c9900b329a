// Stand-in for Forge's MobEffectEvent: Added is posted by LivingEntity.addEffect.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectEvent extends LivingEvent {
    private final MobEffectInstance effect;
    protected MobEffectEvent(LivingEntity entity, MobEffectInstance effect) { super(entity); this.effect = effect; }
    public MobEffectInstance getEffectInstance() { return effect; }

    /**
     * Unlike Forge's Added, this one has no old effect instance or source entity.
     */
    public static class Added extends MobEffectEvent {
        public Added(LivingEntity entity, MobEffectInstance effect) { super(entity, effect); }
    }
}
