/*
 * Injects into three lambda handlers of Better Combat's ServerNetwork. The animation handler
 * starts a Combat swing, the attack-request handler reads a weapon range enlarged by
 * TreeCombat.reach, and the attack-scheduling call is replaced so that Combat captures the
 * player's state first and later receives Better Combat's own action.
 */
package server.samurai.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.bettercombat.api.AttackHand;
import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.fabricmc.fabric.api.networking.v1.PacketSender;
import net.bettercombat.network.Packets;
import net.bettercombat.network.ServerNetwork;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import server.samurai.Combat;
import server.samurai.TreeCombat;

/**
 * Hooks Better Combat's server packet handlers: swing animations start a swing, basic
 * attacks run through Combat on the server thread, and the server-side reach is extended.
 */
@Mixin(value = ServerNetwork.class, remap = false)
public abstract class BasicAttackMixin {
    @ModifyExpressionValue(method = "lambda$initializeHandlers$3",
            at = @At(value = "INVOKE",
                    target = "Lnet/bettercombat/network/Packets$AttackAnimation;read(Lnet/minecraft/network/FriendlyByteBuf;)Lnet/bettercombat/network/Packets$AttackAnimation;"))
    private static Packets.AttackAnimation swing(Packets.AttackAnimation packet,
            MinecraftServer server, ServerPlayer player, ServerGamePacketListenerImpl handler,
            FriendlyByteBuf buf, PacketSender sender) {
        // Empty names and the StopSymbol value start no swing; the packet is returned unchanged so
        // Better Combat's own handling continues.
        if (!packet.animationName().isEmpty()
                && !packet.animationName().equals(Packets.AttackAnimation.StopSymbol)) {
            // beginSwing is handed to the server through m_201446_ rather than called directly
            // inside the handler.
            server.m_201446_(() -> Combat.beginSwing(player));
        }
        return packet;
    }

    @Redirect(method = "lambda$initializeHandlers$6",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/MinecraftServer;executeIfPossible(Ljava/lang/Runnable;)V",
                    remap = true))
    private static void scheduleAttack(MinecraftServer executor, Runnable action,
            MinecraftServer server, ServerPlayer player,
            ServerGamePacketListenerImpl handler, FriendlyByteBuf buf, PacketSender sender) {
        // captureBasic runs at once in the handler, before the scheduled work, so the Attack
        // reflects the player at packet time; runBasic later receives both it and the original
        // action.
        Combat.Attack attack = Combat.captureBasic(player);
        executor.m_201446_(() -> Combat.runBasic(attack, action));
    }

    @ModifyExpressionValue(method = "lambda$initializeHandlers$5",
            at = @At(value = "INVOKE",
                    target = "Lnet/bettercombat/api/WeaponAttributes;attackRange()D"))
    private static double samurai$serverReach(double range, ServerPlayer player,
            Packets.C2S_AttackRequest request, WeaponAttributes attributes,
            WeaponAttributes.Attack attack, AttackHand hand, ServerLevel level, boolean vanilla,
            ServerGamePacketListenerImpl handler) {
        // The sum replaces the attackRange value this handler reads; the bonus depends on the
        // player and the attacking hand's stack.
        return range + TreeCombat.reach(player, hand.itemStack());
    }
}
