// Stand-in for Minecraft's SoundEvents: the vanilla sounds this mod names (ids inferred from how the mod uses them).
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    static SoundEvent reg(String id) {
        var s = SoundEvent.createVariableRangeEvent(new ResourceLocation(id));
        return Registry.register(BuiltInRegistries.f_256894_, s.getLocation(), s);
    }
    public static final SoundEvent f_11667_ = reg("item.shield.block"),
            f_12317_ = reg("entity.player.attack.sweep"),
            f_12316_ = reg("entity.player.attack.strong"),
            f_11677_ = reg("block.amethyst_block.chime"),
            f_144243_ = reg("block.amethyst_block.resonate"),
            f_11739_ = reg("entity.blaze.shoot"),
            f_11672_ = reg("item.armor.equip_generic"),
            f_11874_ = reg("item.firecharge.use"),
            ENCHANTMENT_TABLE_USE = reg("block.enchantment_table.use");
}
