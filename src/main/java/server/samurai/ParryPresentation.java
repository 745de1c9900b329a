/*
 * Keeps each player's parry pose phase with an expiry tick, announcing every change to nearby
 * clients as a Motion packet and sending animations to other players. guard and counter set the
 * state and announce phase 0 or 1. The end-of-tick listener ends a state once it expires or the
 * player turns invalid, announcing phase 2. interrupt drops both the pending ParryCounter hit and
 * the state, and a player Clone discards it.
 */
package server.samurai;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.spell_engine.api.spell.fx.PlayerAnimation;
import net.spell_engine.internals.casting.SpellCast;
import net.spell_engine.utils.AnimationHelper;

import server.samurai.forge.CustomPacketPayload;
import server.samurai.forge.PacketDistributor;
import server.samurai.forge.RegisterPayloadHandlersEvent;
import server.samurai.forge.StreamCodec;

/** Tracks each player's parry pose phase (0 guard, 1 counter, 2 end) and
 *  mirrors it to nearby clients. */
public final class ParryPresentation {
    /**
     * Encoded as actor then phase in one byte, decoded in the same order.
     */
    public record Motion(int actor, int phase) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Motion> TYPE =
                new CustomPacketPayload.Type<>(Samurai.id("parry_motion"), Motion.class);
        public static final StreamCodec<FriendlyByteBuf, Motion> CODEC =
                StreamCodec.of((b, p) -> { b.m_130130_(p.actor); b.writeByte(p.phase); },
                        b -> new Motion(b.m_130242_(), b.readByte()));
        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
    /**
     * Hook for decoded motions, defaulting to doing nothing.
     */
    public static Consumer<Motion> receiver = p -> {};

    /**
     * until is a level tick; the state ends on the first end-of-tick at or after it.
     */
    record State(int phase, long until) {}
    /**
     * Keyed by player UUID; a new guard or counter replaces the previous state.
     */
    static final Map<UUID, State> states = new HashMap<>();

    public static void registerPayload(RegisterPayloadHandlersEvent e) {
        e.registrar("1").playToClient(Motion.TYPE, Motion.CODEC,
                (p, c) -> c.enqueueWork(() -> receiver.accept(p)));
    }

    public static void register() {
        // The state is dropped on Clone, so the new player object starts without a pose.
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.Clone e) ->
                states.remove(e.getEntity().m_20148_()));
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent e) -> {
            if (e.phase != TickEvent.Phase.END) return;
            // Only players in the server's player list are checked; those without a state are
            // skipped.
            for (var p : e.getServer().m_6846_().m_11314_()) {
                var s = states.get(p.m_20148_());
                if (s == null) continue;
                boolean invalid = !p.m_6084_() || p.m_5833_()
                        || !(p.m_21205_().m_41720_() instanceof Samurai.Katana);
                // The guard phase also ends as soon as hasEffect is false for Samurai.PARRY. The
                // counter phase ends only on time or invalidity.
                boolean expired = p.m_284548_().m_46467_() >= s.until
                        || s.phase == 0 && !p.m_21023_(Samurai.PARRY.get());
                // A state continues only while valid and unexpired; otherwise it is removed and
                // phase 2 is sent.
                if (!invalid && !expired) continue;
                states.remove(p.m_20148_());
                send(p, 2);
                // A counter that merely times out gets only the phase 2 packet; a guard ending for
                // any reason, or any invalid state, also plays parry_reset.
                if (invalid || s.phase == 0) animation(p, "parry_reset");
            }
        });
    }

    /** Plays a Spell Engine animation for other players within 64 blocks. */
    static void animation(ServerPlayer p, String id) {
        // Other players in the same level with squared distance below 64 * 64 = 4096, so strictly
        // within 64 blocks; the actor is left out.
        List<ServerPlayer> bystanders = p.m_284548_().m_6907_().stream()
                .filter(q -> q != p && q.m_20280_(p) < 64 * 64).toList();
        AnimationHelper.sendAnimation(p, bystanders, SpellCast.Animation.RELEASE,
                new PlayerAnimation("samurai_rpg:" + id), 3.25f);
    }

    static void send(ServerPlayer p, int phase) {
        PacketDistributor.sendToPlayersNear(p.m_284548_(), null, p.m_20185_(), p.m_20186_(), p.m_20189_(), 64,
                new Motion(p.m_19879_(), phase));
    }

    public static void guard(ServerPlayer p, int ticks) {
        // The guard expires ticks from now, e.g. ticks 20 at tick 1000 ends at 1020, or sooner
        // once the PARRY effect is gone.
        states.put(p.m_20148_(), new State(0, p.m_284548_().m_46467_() + ticks));
        send(p, 0);
        animation(p, "parry_ready");
    }

    public static void counter(ServerPlayer p) {
        // The counter pose is held for 19 ticks
        states.put(p.m_20148_(), new State(1, p.m_284548_().m_46467_() + 19));
        send(p, 1);
        animation(p, "parry_counter_left");
    }

    public static void interrupt(ServerPlayer p) {
        // phase 2 is sent only when a state existed, so repeated calls send nothing more.
        ParryCounter.cancel(p);
        if (states.remove(p.m_20148_()) != null) send(p, 2);
    }
}
