/*
 * Exposes three private fields of AttributeReward through getter methods that Mixin generates;
 * @Pseudo lets the interface load when the target class is absent.
 */
package server.samurai.mixin;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the private attribute, value and operation fields of Skills Mod's attribute reward. */
@Pseudo
@Mixin(targets = "net.puffish.skillsmod.reward.builtin.AttributeReward", remap = false)
public interface TreeAttributeAccessor {
    @Accessor("attribute")
    Attribute samurai$attribute();

    @Accessor("value")
    float samurai$value();

    @Accessor("operation")
    AttributeModifier.Operation samurai$operation();
}
