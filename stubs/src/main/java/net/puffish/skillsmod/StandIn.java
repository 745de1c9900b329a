// Stand-in for Skills Mod's set-up: its packet, its datapack reload listener and its login/respawn hook.
package net.puffish.skillsmod;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkDirection;
import net.puffish.skillsmod.server.network.packets.out.ShowCategoryOutPacket;

public final class StandIn {
    public static void init() {
        SkillsMod.CHANNEL.registerMessage(0, ShowCategoryOutPacket.class, ShowCategoryOutPacket::write,
                ShowCategoryOutPacket::read, ShowCategoryOutPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        MinecraftForge.EVENT_BUS.addListener((AddReloadListenerEvent e) -> e.addListener(
                new SimpleJsonResourceReloadListener(new Gson(), "puffish_skills") {
                    @Override
                    protected void m_5787_(Map<ResourceLocation, JsonElement> data, ResourceManager resources, ProfilerFiller profiler) {
                        SkillsMod.getInstance().reload(data);
                    }
                }));
        // A joining or respawned player gets the rewards of its unlocked skills again.
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent e) -> refresh(e));
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent e) -> refresh(e));
    }

    private static void refresh(PlayerEvent e) {
        if (e.getEntity() instanceof ServerPlayer player) SkillsMod.getInstance().refresh(player);
    }
}
