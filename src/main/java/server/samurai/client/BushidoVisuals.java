/*
 * At client setup, registers BetterCombatVisuals only when CombatCompat.installed() is true, and
 * defers the call through enqueueWork so it runs on the main thread.
 */
package server.samurai.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import server.samurai.CombatCompat;

@Mod.EventBusSubscriber(modid = "samurai_rpg", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class BushidoVisuals {
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        if (CombatCompat.installed()) event.enqueueWork(BetterCombatVisuals::register);
    }
}
