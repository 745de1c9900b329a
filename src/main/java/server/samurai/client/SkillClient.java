package server.samurai.client;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.spell_engine.client.animation.AnimatablePlayer;
import net.spell_engine.internals.casting.SpellCast;

import server.samurai.Samurai;
import server.samurai.SkillPresentation;

/** Client-side reception of skill presentation cues. */
@Mod.EventBusSubscriber(modid = "samurai_rpg", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SkillClient {
    public static final ResourceLocation SAYA = Samurai.id("item/noto_saya");
    /** Number of cues received while a level is loaded. */
    public static long packets;
    public static long weaponRenders;
    public static long sayaRenders;
    static Object world;

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> SkillPresentation.receiver = SkillClient::accept);
    }

    /** Registers the saya model so it gets baked. */
    @SubscribeEvent
    public static void models(ModelEvent.RegisterAdditional event) {
        event.register(SAYA);
    }

    /**
     * For kind 0 cues, plays the release animation on the acting player while its skill animation is
     * active; every cue is then passed on to SkillFx.
     */
    public static void accept(SkillPresentation.Cue cue) {
        var minecraft = Minecraft.m_91087_();
        // Cues that arrive with no level loaded are dropped before they are counted.
        if (minecraft.f_91073_ == null) {
            return;
        }
        packets++;
        // The actor may not be loaded. The instanceof check then fails, and the cue still goes on
        // to SkillFx.
        var actor = minecraft.f_91073_.m_6815_(cue.actor());
        if (cue.kind() == 0 && actor instanceof AbstractClientPlayer player) {
            var layer = PlayerAnimationAccess.getPlayerAnimLayer(player);
            // The X of the skillActive position acts as a flag, and above 0.5 means the skill
            // animation is running.
            if (layer.get3DTransform("skillActive", TransformType.POSITION, 0, Vec3f.ZERO).getX() > 0.5f) {
                ((AnimatablePlayer) player).playSpellAnimation(SpellCast.Animation.RELEASE, null, 1);
            }
        }
        SkillFx.cue(cue);
    }

}
