package server.samurai.mixin;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Decodes equipment-set bonus attributes with the codec built by {@code CriticalCompat.setAttributes}
 * instead of Spell Engine's plain {@code ItemAttributeModifiers} codec.
 */
@Mixin(value = net.spell_engine.api.item.set.EquipmentSet.Bonus.class, remap = false)
public abstract class OptionalSetAttributesMixin {

    /**
     * Applies to every method of Bonus that reads ItemAttributeModifiers.CODEC, so all set-bonus
     * decoding there receives the wrapped codec instead.
     */
    @org.spongepowered.asm.mixin.injection.Redirect(
            method = "*",
            at = @org.spongepowered.asm.mixin.injection.At(
                    value = "FIELD",
                    target = "Lnet/spell_engine/api/item/ItemAttributeModifiers;CODEC:Lcom/mojang/serialization/Codec;"))
    private static com.mojang.serialization.Codec<net.spell_engine.api.item.ItemAttributeModifiers> samurai$optionalCriticalEntry() {
        return server.samurai.CriticalCompat.setAttributes(net.spell_engine.api.item.ItemAttributeModifiers.CODEC);
    }
}
