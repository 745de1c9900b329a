/*
 * Client setup for the samurai_rpg mod. During client setup it registers a glowing-capable geo
 * armor renderer for each armor tier, points the shared visual hook at BladeVfx, and subscribes
 * SkillFx to client ticks on the game bus. It also supplies the blade particle factory and adds
 * the parry scabbard layer to every player renderer. These handlers listen on the mod bus; the
 * tick listener is added separately to the game bus.
 */
package server.samurai.client;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.rpg_foundation.armor_api.client.ArmorRenderers;
import net.rpg_foundation.armor_api.client.GeoArmorRenderer;

import server.samurai.Samurai;
import server.samurai.SamuraiArmor;
import server.samurai.Visuals;

/** Client-only setup: armor renderers, visual receivers, particle providers and the parry scabbard layer. */
@Mod.EventBusSubscriber(modid = "samurai_rpg", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SamuraiClient {
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // Deferred with enqueueWork so the registrations run on the main thread instead of during
        // parallel setup.
        event.enqueueWork(() -> {
            for (var tier : SamuraiArmor.TIERS) {
                // Each tier takes its model and texture from paths built from the tier name, e.g.
                // crimson_moon reads geo/crimson_moon.geo.json and
                // textures/armor/crimson_moon.png.
                var renderer = GeoArmorRenderer.of(
                        Samurai.id("geo/" + tier + ".geo.json"),
                        Samurai.id("textures/armor/" + tier + ".png"));
                if (tier.equals("crimson_moon")) {
                    renderer.glow();
                }
                // One renderer serves every armor piece in that tier's set.
                ArmorRenderers.register(renderer, SamuraiArmor.SETS.get(tier).stream()
                        .map(item -> (ArmorItem) item.get())
                        .toArray(ItemLike[]::new));
            }
            Visuals.receiver = BladeVfx::accept;
            MinecraftForge.EVENT_BUS.addListener(SkillFx::tick);
        });
    }

    @SubscribeEvent
    public static void particles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(Samurai.BLADE.get(), sprites -> {
            // The sprite set is kept in a static field, and SkillFx drops every cue while it is
            // still null.
            BladeVfx.sprites = sprites;
            // Particles spawned by this factory ignore the velocity arguments and always build a
            // ribbon with the same fixed settings at the spawn position.
            return (type, level, x, y, z, mx, my, mz) -> new BladeVfx.Ribbon(level, 5,
                    new Vec3(x, y, z), new Vec3(0, 0, 1), 1, 360);
        });
    }

    /** Every player skin's renderer draws the parry scabbard. */
    @SubscribeEvent
    public static void layers(EntityRenderersEvent.AddLayers event) {
        for (var skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            renderer.m_115326_(new ParrySheathLayer(renderer));
        }
    }
}
