/*
 * Installs optional animation compatibility for the EMF mod on the client during mod setup. It
 * registers only when that mod is loaded, and any exception or linkage failure is logged as a
 * warning so client start-up continues.
 */
package server.samurai.client;

import com.mojang.logging.LogUtils;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "samurai_rpg", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AnimationCompatibility {
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // Returning here means EmfSkillCompatibility is never touched when the mod is absent.
            if (!ModList.get().isLoaded("entity_model_features")) return;
            try {
                EmfSkillCompatibility.register();
            }
            // Optional compatibility: failures are logged instead of propagated.
            catch (Exception | LinkageError exception) {
                LogUtils.getLogger()
                        .warn("Samurai could not register optional EMF animation compatibility", exception);
            }
        });
    }
}
