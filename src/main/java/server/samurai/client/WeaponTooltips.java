/*
 * Fills placeholders in the ignite and berserk spell descriptions with configured multipliers,
 * shown as percentages. The mutators are registered during client setup. They read
 * WeaponData.values each time a description is built.
 */
package server.samurai.client;

import java.math.BigDecimal;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.spell_engine.client.gui.SpellTooltip;

import server.samurai.Samurai;
import server.samurai.WeaponData;

/** Fills spell description placeholders with the configured multipliers as percentages. */
@Mod.EventBusSubscriber(modid = "samurai_rpg", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class WeaponTooltips {
    static String fmt(double multiplier) {
        // Shifts the decimal two places and trims zeros: 0.25 gives 25, 0.125 gives 12.5, and 0.3
        // gives 30. toPlainString keeps 30 from printing as 3E+1.
        return BigDecimal.valueOf(multiplier).movePointRight(2).stripTrailingZeros().toPlainString();
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // Placeholders missing from a description are left alone, since replace only changes
            // text that matches.
            SpellTooltip.addDescriptionMutator(Samurai.id("ignite"),
                    action -> action.description()
                            .replace("{samurai_armor}", fmt(WeaponData.values.armorReduction()))
                            .replace("{samurai_vulnerability}", fmt(WeaponData.values.vulnerability())));
            SpellTooltip.addDescriptionMutator(Samurai.id("berserk"),
                    action -> action.description()
                            .replace("{samurai_rage_damage}", fmt(WeaponData.values.rageDamage()))
                            .replace("{samurai_rage_speed}", fmt(WeaponData.values.rageSpeed()))
                            .replace("{samurai_rage_movement}", fmt(WeaponData.values.rageMovement())));
        });
    }
}
