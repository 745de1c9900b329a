/*
 * Tracks, per entity id, the parry phase the server last sent and the game time when it lapses, so
 * renderers can ask whether a katana holder is parrying. Client setup installs accept and
 * ParryFx.cue as the packet receivers.
 */
package server.samurai.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import server.samurai.ParryEffects;
import server.samurai.ParryPresentation;
import server.samurai.Samurai;

@Mod.EventBusSubscriber(modid = "samurai_rpg", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ParryClient {
    /**
     * until is the level game time at which the state lapses.
     */
    record State(int phase, long until) {
    }

    static final Map<Integer, State> states = new HashMap<>();
    static Object level;
    public static long packets;
    public static long leftRenders;
    public static long rightRenders;
    public static long hiddenRenders;
    public static long sheathRenders;

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent e) {
        e.enqueueWork(() -> {
            // enqueueWork defers the assignments to the main thread during setup.
            ParryPresentation.receiver = ParryClient::accept;
            ParryEffects.receiver = ParryFx::cue;
        });
    }

    public static void accept(ParryPresentation.Motion p) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || p.phase() < 0 || p.phase() > 2) {
            return;
        }
        // Ids from a previous level object no longer apply, so all states are dropped.
        if (level != mc.f_91073_) {
            states.clear();
            level = mc.f_91073_;
        }
        if (p.phase() == 1) {
            ParryFx.counter(p.actor());
        }
        packets++;
        if (p.phase() == 2) {
            states.remove(p.actor());
        } else {
            // Phase 0 lasts 8 ticks and phase 1 lasts 20, while phase 2 ends the state at once.
            states.put(p.actor(), new State(p.phase(), mc.f_91073_.m_46467_() + (p.phase() == 0 ? 8 : 20)));
        }
    }

    public static int phase(LivingEntity p) {
        var mc = Minecraft.m_91087_();
        // -1 means no parry pose: there is no level or a stale one, the entity fails m_6084_, or
        // its main-hand item is not a katana.
        if (mc.f_91073_ == null || level != mc.f_91073_ || !p.m_6084_() || !(p.m_21205_().m_41720_() instanceof Samurai.Katana)) {
            return -1;
        }
        var s = states.get(p.m_19879_());
        if (s == null) {
            return -1;
        }
        // Expired states are removed lazily, when they are queried.
        if (mc.f_91073_.m_46467_() >= s.until) {
            states.remove(p.m_19879_());
            return -1;
        }
        return s.phase;
    }
}
