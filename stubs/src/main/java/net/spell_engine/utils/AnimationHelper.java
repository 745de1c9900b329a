// Stand-in for Spell Engine's AnimationHelper: sends a player animation to clients (the player's own and bystanders').
package net.spell_engine.utils;

import java.util.ArrayList;
import java.util.Collection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.PacketDistributor;
import net.spell_engine.StandIn;
import net.spell_engine.api.spell.fx.PlayerAnimation;
import net.spell_engine.client.animation.AnimatablePlayer;
import net.spell_engine.internals.casting.SpellCast;

public class AnimationHelper {
    public record Packet(int entity, int kind, String id, float speed) {
        public void write(FriendlyByteBuf b) { b.m_130130_(entity); b.m_130130_(kind); b.m_130072_(id, 256); b.writeFloat(speed); }
        public static Packet read(FriendlyByteBuf b) { return new Packet(b.m_130242_(), b.m_130242_(), b.m_130136_(256), b.readFloat()); }
        public void handle() {
            if (StandIn.clientEntity(entity) instanceof AnimatablePlayer p) p.playSpellAnimation(SpellCast.Animation.values()[kind], id, speed);
        }
    }
    public static void sendAnimation(Player player, Collection<ServerPlayer> bystanders, SpellCast.Animation type, PlayerAnimation animation, float speed) {
        var to = new ArrayList<ServerPlayer>(bystanders);
        if (player instanceof ServerPlayer sp && !to.contains(sp)) to.add(sp);
        var packet = new Packet(player.m_19879_(), type.ordinal(), animation.id, animation.speed * speed);
        for (var p : to) StandIn.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), packet);
    }
}
