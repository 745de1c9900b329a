/*
 * Sends blade visual bursts from the server to nearby clients. emit packs a kind, an origin, a
 * direction, a length and an angle into a Burst. It sends the Burst to players within 64 blocks of
 * the origin in the player's level. On the client, the handler set up in register queues each
 * payload as work and hands it to the receiver consumer. register also registers the parry and
 * skill presentation payloads, so one call sets up all of them.
 */
package server.samurai;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import server.samurai.forge.CustomPacketPayload;
import server.samurai.forge.PacketDistributor;
import server.samurai.forge.RegisterPayloadHandlersEvent;
import server.samurai.forge.StreamCodec;

/** Blade VFX bursts sent to nearby clients. */
public final class Visuals {
    public record Burst(int kind, Vec3 origin, Vec3 direction, float length, float angle)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Burst> TYPE =
                new CustomPacketPayload.Type<>(Samurai.id("blade_vfx"), Burst.class);
        /**
         * Fields are written and read in the same order, so any change must be made to both
         * lambdas together. Origin travels as doubles, but the direction is narrowed to floats.
         */
        public static final StreamCodec<FriendlyByteBuf, Burst> CODEC = StreamCodec.of((b, p) -> {
            b.m_130130_(p.kind); b.writeDouble(p.origin.f_82479_); b.writeDouble(p.origin.f_82480_);
            b.writeDouble(p.origin.f_82481_); b.writeFloat((float) p.direction.f_82479_);
            b.writeFloat((float) p.direction.f_82480_); b.writeFloat((float) p.direction.f_82481_);
            b.writeFloat(p.length); b.writeFloat(p.angle);
        }, b -> new Burst(b.m_130242_(), new Vec3(b.readDouble(), b.readDouble(), b.readDouble()),
                new Vec3(b.readFloat(), b.readFloat(), b.readFloat()), b.readFloat(), b.readFloat()));
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Replaceable hook for received bursts. The default ignores them.
     */
    public static Consumer<Burst> receiver = _p -> {};
    /** Registers this mod's client-bound payloads. */
    public static void register(RegisterPayloadHandlersEvent e) {
        ParryPresentation.registerPayload(e);
        ParryEffects.register(e);
        SkillPresentation.payload(e);
        // The receiver runs through enqueueWork rather than directly in the network handler.
        e.registrar("2").playToClient(Burst.TYPE, Burst.CODEC, (p, c) -> c.enqueueWork(() -> receiver.accept(p)));
    }

    /**
     * length and angle are narrowed to float to fit the payload.
     */
    public static void emit(ServerPlayer player, int kind, Vec3 origin, Vec3 direction, double length, double angle) {
        PacketDistributor.sendToPlayersNear(player.m_284548_(), null, origin.f_82479_, origin.f_82480_,
                origin.f_82481_, 64, new Burst(kind, origin, direction, (float) length, (float) angle));
    }
}
