package server.samurai.mixin;

import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Lets the tree rewrite an effect instance's remaining duration. */
@Mixin(MobEffectInstance.class)
public interface TreeEffectAccessor {
    @Accessor("f_19503_")
    void samurai$duration(int duration);
}
