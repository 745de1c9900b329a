// Stand-in for Better Combat's ServerNetwork: the server's handlers of the attack packets (names kept as compiled).
package net.bettercombat.network;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.bettercombat.BetterCombat;
import net.bettercombat.api.AttackHand;
import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.client.collision.TargetFinder;
import net.bettercombat.fabricmc.fabric.api.networking.v1.PacketSender;
import net.bettercombat.logic.PlayerAttackHelper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerNetwork {
    public interface Receiver {
        void receive(MinecraftServer server, ServerPlayer player, ServerGamePacketListenerImpl handler, FriendlyByteBuf buf, PacketSender sender);
    }

    private static final Map<String, Receiver> RECEIVERS = new HashMap<>();
    private static final PacketSender SENDER = new PacketSender() { };
    // The attack animation each player is swinging, as the last animation packet told (the stop symbol clears it).
    public static final Map<ServerPlayer, String> SWINGS = new WeakHashMap<>();

    public static void initializeHandlers() {
        RECEIVERS.put(Packets.AttackAnimation.ID, ServerNetwork::lambda$initializeHandlers$3);
        RECEIVERS.put(Packets.C2S_AttackRequest.ID, ServerNetwork::lambda$initializeHandlers$6);
    }

    // A client packet arriving on the server: the channel's receiver reads the bytes.
    public static void receive(String channel, MinecraftServer server, ServerPlayer player, FriendlyByteBuf buf) {
        RECEIVERS.get(channel).receive(server, player, player.connection, buf, SENDER);
    }

    private static void lambda$initializeHandlers$3(MinecraftServer server, ServerPlayer player,
            ServerGamePacketListenerImpl handler, FriendlyByteBuf buf, PacketSender sender) {
        Packets.AttackAnimation packet = Packets.AttackAnimation.read(buf);
        // This stub only records the swing for each player, unlike Better Combat, whose server
        // forwards the animation packet, with the sender's own entity id, to the players tracking
        // the sender.
        if (packet.animationName().equals(Packets.AttackAnimation.StopSymbol)) SWINGS.remove(player);
        else SWINGS.put(player, packet.animationName());
    }

    private static void lambda$initializeHandlers$6(MinecraftServer server, ServerPlayer player,
            ServerGamePacketListenerImpl handler, FriendlyByteBuf buf, PacketSender sender) {
        ServerLevel world = player.m_284548_();
        Packets.C2S_AttackRequest request = Packets.C2S_AttackRequest.read(buf);
        AttackHand hand = PlayerAttackHelper.getCurrentAttack(player, request.comboCount());
        if (hand == null) return;
        WeaponAttributes attributes = hand.attributes();
        WeaponAttributes.Attack attack = hand.attack();
        server.executeIfPossible(() -> lambda$initializeHandlers$5(player, request, attributes, attack, hand, world, false, handler));
    }

    // Plays the swing sound, then the player attacks each requested target within the weapon's range, each at the
    // attack strength the swing started with.
    private static void lambda$initializeHandlers$5(ServerPlayer player, Packets.C2S_AttackRequest request,
            WeaponAttributes attributes, WeaponAttributes.Attack attack, AttackHand hand, ServerLevel world,
            boolean vanilla, ServerGamePacketListenerImpl handler) {
        double range = attributes.attackRange();
        if (attack.swingSound() != null && BuiltInRegistries.f_256894_.m_7804_(new ResourceLocation(attack.swingSound())))
            world.m_6263_(null, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation(attack.swingSound())), SoundSource.PLAYERS, 1f, 1f);
        int strength = player.attackStrengthTicker;
        for (int id : request.entityIds()) {
            var target = world.m_6815_(id);
            if (target == null || target == player || !target.isAlive()
                    || TargetFinder.distance(player.getEyePosition(), target.getBoundingBox()) > range) continue;
            if (BetterCombat.config.allow_fast_attacks && target instanceof LivingEntity living) living.invulnerableTime = 0;
            player.attackStrengthTicker = strength;
            player.attack(target);
        }
    }
}
