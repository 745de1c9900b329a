/*
 * Plays server sounds for the parry block, swing and impact and broadcasts each as a Cue of kind
 * 0, 1 or 2 with a position and the level tick to players within 64 blocks of the actor. emit
 * hands every cue to the observer hook before sending it. On the receiving side the registered
 * handler passes cues to the receiver hook. contact places an impact where a blade segment sampled
 * from ParryPath meets the target's box.
 */
package server.samurai;

import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import server.samurai.forge.CustomPacketPayload;
import server.samurai.forge.PacketDistributor;
import server.samurai.forge.RegisterPayloadHandlersEvent;
import server.samurai.forge.StreamCodec;

public final class ParryEffects {
    /**
     * Written in a fixed order (actor, kind as one byte, x, y, z, tick) and read back in that same
     * order; kind only survives within a byte's range.
     */
    public record Cue(int actor, int kind, Vec3 position, long tick) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Cue> TYPE =
                new CustomPacketPayload.Type<>(Samurai.id("parry_fx"), Cue.class);
        public static final StreamCodec<FriendlyByteBuf, Cue> CODEC =
                StreamCodec.of((b, p) -> {
                    b.m_130130_(p.actor);
                    b.writeByte(p.kind);
                    b.writeDouble(p.position.f_82479_);
                    b.writeDouble(p.position.f_82480_);
                    b.writeDouble(p.position.f_82481_);
                    b.writeLong(p.tick);
                }, b -> new Cue(b.m_130242_(), b.readByte(),
                        new Vec3(b.readDouble(), b.readDouble(), b.readDouble()), b.readLong()));
        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Public hooks that default to doing nothing; receiver gets decoded cues, observer sees every
     * cue emitted here.
     */
    public static Consumer<Cue> receiver = p -> {};
    public static Consumer<Cue> observer = p -> {};

    public static void register(RegisterPayloadHandlersEvent e) {
        // Protocol version "1"; receiver runs through enqueueWork, not directly in the packet
        // handler.
        e.registrar("1").playToClient(Cue.TYPE, Cue.CODEC,
                (p, c) -> c.enqueueWork(() -> receiver.accept(p)));
    }

    static void emit(ServerPlayer p, int kind, Vec3 position) {
        var cue = new Cue(p.m_19879_(), kind, position, p.m_284548_().m_46467_());
        observer.accept(cue);
        // The 64-block radius is measured from the player, not from the cue position.
        PacketDistributor.sendToPlayersNear(p.m_284548_(), null,
                p.m_20185_(), p.m_20186_(), p.m_20189_(), 64, cue);
    }

    public static void block(ServerPlayer p) {
        // Block sound and cue sit just in front of the player at chest height
        Vec3 pos = p.m_20182_().m_82549_(Combat.flat(p).m_82490_(0.55)).m_82520_(0, 1.1, 0);
        p.m_284548_().m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                SoundEvents.f_11667_, SoundSource.PLAYERS, 0.3f, 1.8f);
        emit(p, 0, pos);
    }

    /** Swing sound, using Better Combat's katana slash when it is registered. */
    public static void swing(ServerPlayer p) {
        var assetId = new ResourceLocation("bettercombat", "katana_slash");
        SoundEvent sound = BuiltInRegistries.f_256894_.m_7804_(assetId)
                ? BuiltInRegistries.f_256894_.m_7745_(assetId)
                : SoundEvents.f_12317_;
        // Sound one block above the player's position; the cue uses the position itself.
        p.m_284548_().m_6263_(null, p.m_20185_(), p.m_20186_() + 1, p.m_20189_(),
                sound, SoundSource.PLAYERS, 0.6f, 1.2f);
        emit(p, 1, p.m_20182_());
    }

    /** Where the blade segment 0.1 s into the swing crosses the target's box,
     *  or the target's upper body if it does not. */
    public static Vec3 contact(ServerPlayer p, LivingEntity target) {
        // Both points are sampled 0.10 s in, which at 130 fps is exactly frame 13, then rotated by
        // the player's yaw around their position.
        Vec3 base = ParryPath.world(ParryPath.at(ParryPath.BASE, 0.10),
                p.m_20182_(), p.m_146908_());
        Vec3 tip = ParryPath.world(ParryPath.at(ParryPath.TIP, 0.10),
                p.m_20182_(), p.m_146908_());
        // Clips the box against the base-to-tip segment; on a miss the point sits 0.7 times
        // m_20206_ above the target's position.
        return target.m_20191_().m_82371_(base, tip)
                .orElse(target.m_20182_().m_82520_(0, target.m_20206_() * 0.7, 0));
    }

    public static void impact(ServerPlayer p, LivingEntity target, boolean sound) {
        Vec3 pos = contact(p, target);
        // ParryCounter passes sound true only for the first landed hit; the cue goes out for every
        // hit.
        if (sound) p.m_284548_().m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_12316_, SoundSource.PLAYERS, 0.48f, 1.2f);
        emit(p, 2, pos);
    }
}
