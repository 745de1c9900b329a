/*
 * Gates incoming skill cues and forwards valid ones to CrimsonFx. It also drives CrimsonFx once
 * per client tick.
 */
package server.samurai.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;

import server.samurai.SkillPresentation;

/** Client handling of skill cues and per-tick effect updates. */
public final class SkillFx {
    /**
     * One counter per cue kind; kinds outside 0 to 9 are rejected before indexing.
     */
    public static final long[] received = new long[10];
    public static final long[] rendered = new long[10];
    public static final long[] auras = new long[3];

    public static void cue(SkillPresentation.Cue cue) {
        // A cue is dropped when no level is loaded, particle sprites are not yet registered, its
        // kind is out of range, or any vector or float is NaN or infinite.
        if (Minecraft.m_91087_().f_91073_ == null
                || BladeVfx.sprites == null
                || cue.kind() < 0 || cue.kind() > 9
                || !Double.isFinite(cue.origin().m_82556_())
                || !Double.isFinite(cue.direction().m_82556_())
                || !Float.isFinite(cue.length())
                || !Float.isFinite(cue.angle())) {
            return;
        }
        received[cue.kind()]++;
        CrimsonFx.cue(cue);
    }

    public static void tick(TickEvent.ClientTickEvent event) {
        // The tick event fires in two phases; running only at END updates effects once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        CrimsonFx.tick();
    }

}
