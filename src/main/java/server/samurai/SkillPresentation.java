/*
 * Drives the server-side presentation of Samurai skills. Skill methods record a short per-player
 * State and broadcast Cue packets to nearby clients, and the listeners set up in register end or
 * interrupt those states. Kinds are set by the callers: 1 thrust, 2 moon, 3 to 5 buff, 6 heal, 7
 * impact, 8 and 9 the mid and end cues of kind 3, and 0 an interruption. register hooks the events
 * once, and payload registers the client packet.
 */
package server.samurai;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.spell_engine.api.spell.event.SpellEvents;
import net.spell_engine.api.spell.fx.PlayerAnimation;
import net.spell_engine.internals.casting.SpellCast;
import net.spell_engine.utils.AnimationHelper;

import server.samurai.forge.CustomPacketPayload;
import server.samurai.forge.PacketDistributor;
import server.samurai.forge.RegisterPayloadHandlersEvent;
import server.samurai.forge.StreamCodec;

public final class SkillPresentation {

    public record Cue(int actor, int kind, Vec3 origin, Vec3 direction, float length, float angle, long tick)
            implements CustomPacketPayload {
        public static final Type<Cue> TYPE = new Type<>(Samurai.id("skill_presentation"), Cue.class);
        /**
         * The write order must match the reader below exactly. Origin stays double, while
         * direction is narrowed to float.
         */
        public static final StreamCodec<FriendlyByteBuf, Cue> CODEC = StreamCodec.of((b, p) -> {
            b.m_130130_(p.actor);
            b.writeByte(p.kind);
            b.writeDouble(p.origin.f_82479_);
            b.writeDouble(p.origin.f_82480_);
            b.writeDouble(p.origin.f_82481_);
            b.writeFloat((float) p.direction.f_82479_);
            b.writeFloat((float) p.direction.f_82480_);
            b.writeFloat((float) p.direction.f_82481_);
            b.writeFloat(p.length);
            b.writeFloat(p.angle);
            b.writeLong(p.tick);
        }, b -> new Cue(b.m_130242_(), b.readByte(),
                new Vec3(b.readDouble(), b.readDouble(), b.readDouble()),
                new Vec3(b.readFloat(), b.readFloat(), b.readFloat()), b.readFloat(), b.readFloat(), b.readLong()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Public and replaceable, so a client handler can be installed; by default received cues are
     * ignored. observer sees every cue on the server just before it is sent.
     */
    public static Consumer<Cue> receiver = cue -> {};

    public static Consumer<Cue> observer = cue -> {};

    /**
     * weapon is the main-hand stack at start, and the tick check compares it by reference, so even
     * an identical but different stack interrupts the state.
     */
    record State(int kind, long start, long until, ItemStack weapon) {
    }

    /**
     * There is at most one state per player, and state() silently replaces an older entry without
     * sending cue 0.
     */
    static final Map<UUID, State> states = new HashMap<>();
    static final Map<UUID, Long> healingSound = new HashMap<>();

    public static void payload(RegisterPayloadHandlersEvent event) {
        // The handler queues receiver through enqueueWork instead of calling it inline.
        event.registrar("1").playToClient(Cue.TYPE, Cue.CODEC,
                (p, c) -> c.enqueueWork(() -> receiver.accept(p)));
    }

    public static void register() {
        // Any cast attempt of a samurai_rpg spell cancels the running presentation and sends cue 0
        // if one was active.
        SpellEvents.CASTING_ATTEMPT.POST.register(a -> {
            if (a.caster() instanceof ServerPlayer server
                    && a.spell().m_203543_().orElseThrow().m_135782_().m_135827_().equals("samurai_rpg"))
                interrupt(server);
            return null;
        });
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            states.remove(e.getEntity().m_20148_());
            healingSound.remove(e.getEntity().m_20148_());
        });
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer server) interrupt(server);
        });
        MinecraftForge.EVENT_BUS.addListener((LivingDeathEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer server) interrupt(server);
        });
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent e) -> {
            if (e.phase != TickEvent.Phase.END) return;
            for (var player : e.getServer().m_6846_().m_11314_()) {
                var state = states.get(player.m_20148_());
                if (state == null) continue;
                long tick = player.m_284548_().m_46467_();
                // Interrupts when any check fails, including a main-hand stack that is no longer
                // the recorded one or one that CombatCompat.melee rejects.
                if (!player.m_6084_() || player.m_5833_() || player.m_21205_() != state.weapon
                        || !CombatCompat.melee(player.m_21205_())) {
                    interrupt(player);
                } else if (state.kind == 3 && (!player.m_21023_(Samurai.NOTO.get()) || tick >= state.until)) {
                    states.remove(player.m_20148_());
                    emit(player, 9, player.m_20182_(), player.m_20154_(), 0, 0);
                    AnimationHelper.sendAnimation(player,
                            player.m_284548_().m_6907_().stream()
                                    .filter(p -> p != player && p.m_20280_(player) < 64 * 64).toList(),
                            SpellCast.Animation.RELEASE, new PlayerAnimation("samurai_rpg:noto_reset", 3.25F), 1);
                } else {
                    // The equality test fires once, seven ticks after the start: a buff begun at
                    // tick 500 plays this at 507.
                    if (state.kind == 3 && tick == state.start + 7) {
                        sound(player, SoundEvents.f_11677_, 0.26F, 1.4F);
                        emit(player, 8, player.m_20182_().m_82520_(0, 0.92, 0), player.m_20154_(), 0, 0);
                    }
                    // Other kinds expire at until without any cue.
                    if (state.kind != 3 && tick >= state.until) states.remove(player.m_20148_());
                }
            }
        });
    }

    public static void interrupt(ServerPlayer player) {
        // Only an active state produces cue 0, so repeated interrupts send nothing.
        if (states.remove(player.m_20148_()) != null)
            emit(player, 0, player.m_20182_(), player.m_20154_(), 0, 0);
    }

    static void state(ServerPlayer player, int kind, int ticks) {
        // until is start plus ticks, so a thrust begun at tick 1000 lasts until 1014.
        states.put(player.m_20148_(), new State(kind, player.m_284548_().m_46467_(),
                player.m_284548_().m_46467_() + ticks, player.m_21205_()));
    }

    static void emit(ServerPlayer player, int kind, Vec3 at, Vec3 look, double distance, double angle) {
        var cue = new Cue(player.m_19879_(), kind, at, look, (float) distance, (float) angle,
                player.m_284548_().m_46467_());
        // observer runs before the packet reaches players within 64 blocks, and tick is the world
        // game time at the moment of the emit.
        observer.accept(cue);
        PacketDistributor.sendToPlayersNear(player.m_284548_(), null, player.m_20185_(), player.m_20186_(),
                player.m_20189_(), 64, cue);
    }

    public static void buff(ServerPlayer player, int kind) {
        // With NOTO active, kind 3 takes its length from the effect's m_19557_ value; every other
        // case lasts 18 ticks.
        int duration = kind == 3 && player.m_21023_(Samurai.NOTO.get())
                ? player.m_21124_(Samurai.NOTO.get()).m_19557_() : 18;
        state(player, kind, duration);
        emit(player, kind, player.m_20182_(), player.m_20154_(), 0, 0);
        if (kind == 3) sound(player, SoundEvents.f_11677_, 0.25F, 0.78F);
        if (kind == 4) sound(player, SoundEvents.f_144243_, 0.35F, 0.8F);
        if (kind == 5) sound(player, SoundEvents.f_11739_, 0.28F, 1.1F);
    }

    public static void thrust(ServerPlayer player, Vec3 from, Vec3 to) {
        state(player, 1, 14);
        // The cue length is the from-to distance, for example 6 for points 6 blocks apart.
        emit(player, 1, from, player.m_20154_(), from.m_82554_(to), 0);
        slash(player, 0.62F, 1.4F);
    }

    public static void moon(ServerPlayer player, double reach, double angle) {
        state(player, 2, 18);
        // The origin is raised 1.05 blocks, and reach and angle travel in the cue as length and
        // angle.
        emit(player, 2, player.m_20182_().m_82520_(0, 1.05, 0), Combat.flat(player), reach, angle);
        slash(player, 0.72F, 0.82F);
    }

    public static void impact(ServerPlayer player, LivingEntity target, boolean sound) {
        Vec3 point = target.m_20182_().m_82520_(0, target.m_20206_() * 0.62, 0);
        emit(player, 7, point, player.m_20154_(), 0, 0);
        if (sound)
            player.m_284548_().m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_,
                    SoundEvents.f_12316_, SoundSource.PLAYERS, 0.42F, 1.12F);
    }

    public static void heal(ServerPlayer player) {
        emit(player, 6, player.m_20182_().m_82520_(0, 0.8, 0), player.m_20154_(), 0, 0);
        long tick = player.m_284548_().m_46467_();
        // The -100 default lets the first heal sound play. Later sounds must be 6 ticks apart, so
        // heals at 100, 103 and 106 sound at 100 and 106, while each heal still emits cue 6.
        long last = healingSound.getOrDefault(player.m_20148_(), -100L);
        if (tick - last >= 6) {
            sound(player, SoundEvents.f_144243_, 0.16F, 1.5F);
            healingSound.put(player.m_20148_(), tick);
        }
    }

    static void slash(ServerPlayer player, float volume, float pitch) {
        var id = new ResourceLocation("bettercombat", "katana_slash");
        // Uses bettercombat's katana_slash when that id is registered, otherwise the fallback
        // event.
        var sound = BuiltInRegistries.f_256894_.m_7804_(id)
                ? BuiltInRegistries.f_256894_.m_7745_(id) : SoundEvents.f_12317_;
        sound(player, sound, volume, pitch);
    }

    static void sound(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), sound,
                SoundSource.PLAYERS, volume, pitch);
    }
}
