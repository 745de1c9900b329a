// Stand-in set-up for Better Combat: registers its handlers, katana_slash sound and weapon_attributes reload listener;
// attack() is the client's attack flow (pick attack, animate, find targets, send the two packets as FriendlyByteBuf
// bytes to the server handlers).
package net.bettercombat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.util.Map;
import net.bettercombat.api.AttackHand;
import net.bettercombat.client.collision.TargetFinder;
import net.bettercombat.logic.AnimatedHand;
import net.bettercombat.logic.PlayerAttackHelper;
import net.bettercombat.logic.WeaponRegistry;
import net.bettercombat.network.Packets;
import net.bettercombat.network.ServerNetwork;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;

public final class StandIn {
    private static final int COMBO_RESET = 40; // idle client ticks after which the combo starts over
    private static int combo, lastAttack = Integer.MIN_VALUE / 2;
    private static LocalPlayer last; // a new client player (relog, respawn) starts its own combo

    public static void init() {
        ServerNetwork.initializeHandlers();
        var id = new ResourceLocation("bettercombat", "katana_slash");
        Registry.register(BuiltInRegistries.f_256894_, id, SoundEvent.createVariableRangeEvent(id));
        MinecraftForge.EVENT_BUS.addListener((AddReloadListenerEvent e) -> e.addListener(
                new SimpleJsonResourceReloadListener(new Gson(), "weapon_attributes") {
                    protected void m_5787_(Map<ResourceLocation, JsonElement> data, ResourceManager manager, ProfilerFiller profiler) {
                        WeaponRegistry.load(data);
                    }
                }));
    }

    // False when the main-hand item has no weapon attributes: the caller does a vanilla attack instead.
    public static boolean attack(LocalPlayer client, ServerPlayer serverPlayer, MinecraftServer server, int cursorTargetId) {
        if (client != last || client.f_19797_ - lastAttack > COMBO_RESET) combo = 0;
        last = client;
        AttackHand hand = PlayerAttackHelper.getCurrentAttack(client, combo);
        if (hand == null) return false;
        var attack = hand.attack();
        float length = (float) (20 / Math.max(0.1, client.getAttributeValue(Attributes.f_22283_)));
        client.playAttackAnimation(attack.animation(), hand.isOffHand() ? AnimatedHand.OFF_HAND : AnimatedHand.MAIN_HAND,
                length, (float) attack.upswing());
        send(Packets.AttackAnimation.ID, new Packets.AttackAnimation(client.m_19879_(), hand.isOffHand(), attack.animation(),
                length, (float) attack.upswing()).write(new FriendlyByteBuf()), server, serverPlayer);
        server.runAllTasks(); // the upswing passes: the server handles the swing start before the hit request arrives
        var targets = TargetFinder.findAttackTargetResult(client, client.level().m_6815_(cursorTargetId), attack,
                hand.attributes().attackRange()).entities();
        send(Packets.C2S_AttackRequest.ID, new Packets.C2S_AttackRequest(combo, client.m_6047_(),
                targets.stream().mapToInt(e -> e.m_19879_()).toArray()).write(new FriendlyByteBuf()), server, serverPlayer);
        combo++;
        lastAttack = client.f_19797_;
        return true;
    }

    // The bytes cross to the server as a fresh buffer, as over a connection.
    private static void send(String channel, FriendlyByteBuf out, MinecraftServer server, ServerPlayer player) {
        ServerNetwork.receive(channel, server, player, new FriendlyByteBuf(out.toByteArray()));
    }
}
