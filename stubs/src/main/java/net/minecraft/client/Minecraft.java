// Stand-in for Minecraft's client (Minecraft): the client level and player, particles, models, renderers and one frame.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public class Minecraft {
    private static Minecraft instance;
    public ClientLevel f_91073_; // level
    public LocalPlayer f_91074_; // player
    public Entity f_91075_; // cameraEntity (null: the player)
    public final ParticleEngine f_91061_ = new ParticleEngine(); // particleEngine
    public final Options f_91066_ = new Options(); // options
    public boolean paused;
    private final ModelManager models = new ModelManager();
    private final ItemRenderer items = new ItemRenderer(models);
    public final ItemInHandRenderer itemInHand = new ItemInHandRenderer(items);
    public final Map<String, PlayerRenderer> skins = new LinkedHashMap<>();
    public final Camera camera = new Camera();
    public MultiBufferSource.BufferSource lastFrame = new MultiBufferSource.BufferSource();
    public long frames;

    private Minecraft() {
        skins.put("default", new PlayerRenderer(itemInHand, false));
        skins.put("slim", new PlayerRenderer(itemInHand, true));
    }

    public static synchronized Minecraft m_91087_() { // getInstance
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public Entity m_91288_() { return f_91075_ != null ? f_91075_ : f_91074_; } // getCameraEntity

    public boolean m_91104_() { return paused; } // isPaused

    public ModelManager m_91304_() { return models; } // getModelManager

    public ItemRenderer m_91291_() { return items; } // getItemRenderer

    /** Client resource loading over the client resources, in the game's order: particle providers, extra models, renderer layers (mod bus events). */
    public void loadResources(IEventBus modBus, ResourceManager resources) {
        f_91061_.resources = models.resources = resources;
        modBus.post(new RegisterParticleProvidersEvent(f_91061_));
        modBus.post(new ModelEvent.RegisterAdditional(models));
        modBus.post(new EntityRenderersEvent.AddLayers(skins));
    }

    /** Joins a client level with its local player; a different level drops the particles of the old one. */
    public void setLevel(ClientLevel level, LocalPlayer player) {
        if (level != f_91073_) f_91061_.m_107342_(level);
        f_91073_ = level;
        f_91074_ = player;
    }

    /** One client tick: ClientTickEvent START, the client level (clock, entities), particles, ClientTickEvent END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null && !paused) {
            f_91073_.tick();
            f_91061_.m_107388_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Renders one frame seen from the camera entity into a fresh counting buffer source: every player of the
     * client level through its PlayerRenderer (the local one too, as other clients would see it), then the
     * particles through the ParticleEngine.
     */
    public MultiBufferSource.BufferSource frame(float partial) {
        var buffers = new MultiBufferSource.BufferSource();
        var viewer = m_91288_();
        if (f_91073_ == null || viewer == null) return buffers;
        camera.setup(viewer, partial);
        var cam = camera.m_90583_();
        var pose = new PoseStack();
        for (AbstractClientPlayer p : f_91073_.m_6907_()) {
            if (!p.m_6084_()) continue;
            var at = p.m_20318_(partial).m_82546_(cam);
            pose.m_85836_();
            pose.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
            skins.get("default").render(p, Mth.m_14189_(partial, p.f_19859_, p.m_146908_()), partial, pose, buffers, 0xF000F0);
            pose.m_85849_();
        }
        if (!pose.m_85851_()) throw new IllegalStateException("pose stack left unbalanced by a player render");
        f_91061_.render(camera, partial, buffers);
        frames++;
        return lastFrame = buffers;
    }
}
