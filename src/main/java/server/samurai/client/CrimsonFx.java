/*
 * Draws red-and-pale ribbon effects around players and for one-off skill events, built from quads
 * sent through ParryFx.Sheet. tick runs each frame, keeps one Follow per nearby player holding a
 * melee item in the followers map, and drops them all when the level changes. Each Follow draws an
 * aim preview, a release trail and effect auras every render, reading the player's animation layer
 * and cast process. cue and dash add short-lived Burst instances instead, and kind 0 in a cue
 * removes the actor's Follow. Every draw adds to a slot of drawn.
 */
package server.samurai.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.spell_engine.internals.casting.SpellCaster;

import server.samurai.CombatCompat;
import server.samurai.ParryPath;
import server.samurai.Samurai;
import server.samurai.SkillPaths;
import server.samurai.SkillPresentation;
import server.samurai.Visuals;

/** Crimson skill visuals: one follower particle per nearby melee-wielding player
 * for cast previews, release trails and effect auras, plus one-shot bursts for
 * skill cues and dashes. */
public final class CrimsonFx {
    /**
     * Keyed by entity id. Follow's m_107274_ override removes its own entry, but only while the
     * map still holds that same instance.
     */
    static final Map<Integer, Follow> followers = new HashMap<>();
    static ClientLevel world;
    /**
     * Render counters by slot. Slots 1, 2 and 6 are release trails, 3 to 5 are auras, and 11 is
     * the aim preview. Burst adds to the slot for its kind, passed through Mth.m_14045_ with
     * bounds 0 and 11.
     */
    public static final long[] drawn = new long[12];
    /**
     * The entry is removed before m_107274_ runs, so the Follow override then finds a different
     * value (or none) and does not remove a second time.
     */
    public static void cancel(int actor) { var p = followers.remove(actor); if (p != null) p.m_107274_(); }
    /**
     * Nothing is drawn before a level and BladeVfx sprites exist. Kind 0 only cancels, and any
     * other kind becomes a Burst.
     */
    public static void cue(SkillPresentation.Cue c) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || BladeVfx.sprites == null) return;
        if (c.kind() == 0) { cancel(c.actor()); return; }
        mc.f_91061_.m_107344_(new Burst(mc.f_91073_, c.kind(), c.actor(),
            c.origin(), c.direction(), c.length(), c.angle()));
    }
    /**
     * Dashes always use kind 10 with actor -1 and angle 0. Kind 10 never reads the actor or the
     * angle.
     */
    public static void dash(Visuals.Burst c) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null && BladeVfx.sprites != null)
            mc.f_91061_.m_107344_(new Burst(mc.f_91073_, 10, -1,
                c.origin(), c.direction(), c.length(), 0));
    }
    /**
     * Call once per client frame. This keeps followers in step with the current level and the
     * players in it.
     */
    public static void tick() {
        var mc = Minecraft.m_91087_();
        // The copy is needed because each m_107274_ call can remove from followers while the loop
        // walks it. The clear also covers entries whose override did not match.
        if (mc.f_91073_ != world) { for (var p : List.copyOf(followers.values())) p.m_107274_();
            followers.clear(); world = mc.f_91073_; }
        // world may have just been set to null above, so this check follows the swap.
        if (world == null || mc.f_91074_ == null || mc.m_91104_() || BladeVfx.sprites == null) return;
        for (AbstractClientPlayer p : world.m_6907_()) {
            // A player gets a Follow only when it is not already tracked and passes the same three
            // checks that Follow.m_5989_ uses to drop it. If these conditions change, change both
            // places together.
            if (!followers.containsKey(p.m_19879_()) && p.m_6084_()
                && p.m_20280_(mc.f_91074_) < 2304 && CombatCompat.melee(p.m_21205_())) {
                var f = new Follow(world, p.m_19879_());
                followers.put(p.m_19879_(), f); mc.f_91061_.m_107344_(f); } }
    }
    /**
     * Adds shared geometry helpers. Each one splits a shape into quads and passes a layer index: 0
     * is a wide dark red, 1 a brighter red, and 2 a thin near-white core.
     */
    abstract static class Ink extends ParryFx.Sheet {
        static final double[] ARC_EDGE = edges(32), HELIX_EDGE = edges(36);
        /**
         * Builds a taper table with value sin(pi*(i+.5)/n), which is near zero at both ends and
         * close to one in the middle. For n=32, i=0 gives about 0.049 and i=15 about 0.9988.
         */
        static double[] edges(int n) { double[] out = new double[n];
            for (int i = 0; i < n; i++) out[i] = Math.sin(Math.PI * (i + .5) / n);
            return out; }
        Ink(ClientLevel l, Vec3 p) { super(l, p); }
        /**
         * The layer picks a fixed colour, and opacity is bounded to 0..1. The u and w values are
         * scaled by 16 before lookup on f_108321_.
         */
        @Override void point(VertexConsumer v, Vec3 cam, Vec3 p, float u, float w, int layer, float opacity) {
            float r = layer == 0 ? .43f : layer == 1 ? .86f : 1f;
            float g = layer == 0 ? .018f : layer == 1 ? .08f : .76f;
            float b = layer == 0 ? .07f : layer == 1 ? .23f : .70f;
            v.m_5483_((float) (p.f_82479_ - cam.f_82479_), (float) (p.f_82480_ - cam.f_82480_),
                (float) (p.f_82481_ - cam.f_82481_)).m_7421_(f_108321_.m_118367_(u * 16),
                f_108321_.m_118393_(w * 16)).m_85950_(r, g, b, Mth.m_14036_(opacity, 0, 1))
                .m_85969_(0xF000F0).m_5752_(); }
        /**
         * The end at b uses a quarter of the width used at a, so each line narrows toward b.
         */
        void line(VertexConsumer v, Vec3 cam, Vec3 a, Vec3 b, Vec3 normal, double width, int layer, float alpha) {
            var w = normal.m_82490_(width);
            quad(v, cam, a.m_82546_(w), b.m_82546_(w.m_82490_(.25)), b.m_82549_(w.m_82490_(.25)),
                a.m_82549_(w), layer, alpha); }
        /**
         * Segment count n must not exceed ARC_EDGE's 32 entries. Both width and alpha follow the
         * taper table, so the arc fades out at its two ends.
         */
        void arc(VertexConsumer v, Vec3 cam, Vec3 at, Vec3 x, Vec3 y, double radius,
            double start, double sweep, double width, int layer, float alpha) {
            int n = 32;
            for (int i = 0; i < n; i++) {
                double a = start + sweep * i / n, b = start + sweep * (i + 1) / n;
                double edge = ARC_EDGE[i], w = width * edge;
                var da = x.m_82490_(Math.cos(a)).m_82549_(y.m_82490_(Math.sin(a)));
                var db = x.m_82490_(Math.cos(b)).m_82549_(y.m_82490_(Math.sin(b)));
                quad(v, cam, at.m_82549_(da.m_82490_(radius - w)), at.m_82549_(db.m_82490_(radius - w)),
                    at.m_82549_(db.m_82490_(radius + w)), at.m_82549_(da.m_82490_(radius + w)),
                    layer, alpha * (float) edge); } }
        /**
         * Draws count short rays spread around the plane of x and y. As t goes from 0 to 1 they
         * move outward, grow longer and thin to zero width.
         */
        void sparks(VertexConsumer v, Vec3 cam, Vec3 at, Vec3 x, Vec3 y, double t,
            double radius, int count, float alpha) {
            for (int i = 0; i < count; i++) {
                // Each index adds 2.39996 radians, about 137.5 degrees, so consecutive rays point
                // far apart instead of in a row.
                double a = i * 2.39996; var axis = x.m_82490_(Math.cos(a)).m_82549_(y.m_82490_(Math.sin(a)));
                var side = x.m_82490_(-Math.sin(a)).m_82549_(y.m_82490_(Math.cos(a)));
                // The distance repeats in a cycle of three, with factors .6, .78 and .96. For
                // radius .75, t=.5 and i=2, d = .75*.7*.96 = .504.
                double d = radius * (.2 + t) * (.6 + i % 3 * .18);
                line(v, cam, at.m_82549_(axis.m_82490_(d)), at.m_82549_(axis.m_82490_(d + .08 + .2 * t)),
                    side, .013 * (1 - t), i % 3 == 0 ? 2 : 1, alpha); } }
        /**
         * Draws 36 steps of .18 radians, so one call covers 6.48 radians while rising by height.
         * Layer 0 is drawn four times wider than the other layers, and the taper table is sized to
         * match the 36 steps.
         */
        void helix(VertexConsumer v, Vec3 cam, Vec3 at, double radius, double phase,
            double height, int layer, float alpha) {
            for (int i = 0; i < 36; i++) {
                double a = phase + i * .18, b = phase + (i + 1) * .18;
                double ya = height * i / 36, yb = height * (i + 1) / 36;
                double w = (layer == 0 ? .1 : .025) * HELIX_EDGE[i];
                var p = at.m_82520_(Math.cos(a) * radius, ya, Math.sin(a) * radius);
                var q = at.m_82520_(Math.cos(b) * radius, yb, Math.sin(b) * radius);
                quad(v, cam, p.m_82520_(0, -w, 0), q.m_82520_(0, -w, 0),
                    q.m_82520_(0, w, 0), p.m_82520_(0, w, 0), layer, alpha); } }
    }
    /**
     * Stays for as long as its player qualifies and draws every layer the current state asks for,
     * from the player's interpolated position.
     */
    static final class Follow extends Ink {
        final int actor; AABB lastActorBox;
        /**
         * f_107225_ is set to Integer.MAX_VALUE because this instance is never ended by the
         * counter. It ends only through the checks in m_5989_ or through cancel.
         */
        Follow(ClientLevel l, int id) { super(l, l.m_6815_(id).m_20182_()); actor = id;
            f_107225_ = Integer.MAX_VALUE; }
        /**
         * The identity check keeps a newer Follow, already stored under the same id, from being
         * removed by an older one.
         */
        @Override public void m_107274_() { super.m_107274_(); if (followers.get(actor) == this) followers.remove(actor); }
        /**
         * If any check fails, the Follow removes itself. tick can then create a new one once the
         * player qualifies again.
         */
        @Override public void m_5989_() {
            Minecraft mc = Minecraft.m_91087_();
            var e = f_107208_.m_6815_(actor);
            if (!(e instanceof AbstractClientPlayer p) || !p.m_6084_() || mc.f_91074_ == null
                || p.m_20280_(mc.f_91074_) > 2304 || !CombatCompat.melee(p.m_21205_())) { m_107274_(); return; }
            // Only rebuild the bounding box when the actor's box changes.
            AABB box = p.m_20191_();
            // The comparison is by reference, so any new box object triggers m_107259_ even when
            // its values are unchanged.
            if (box != lastActorBox) { m_107259_(box.m_82400_(4.0)); lastActorBox = box; }
            f_107224_++; }
        public void m_5744_(VertexConsumer v, Camera camera, float partial) {
            if (!(f_107208_.m_6815_(actor) instanceof AbstractClientPlayer p)) return;
            var process = ((SpellCaster.Player) p).getSpellCastProcess();
            var anim = PlayerAnimationAccess.getPlayerAnimLayer(p);
            // Drawing happens only while the aim preview owns the cast, one of the three effects
            // is active, or the skillActive channel is above .5. Otherwise the render call does
            // nothing.
            if (!SamuraiAimPreview.owns(process)
                && !p.m_21023_(Samurai.NOTO.get()) && !p.m_21023_(Samurai.SHINTO.get())
                && !p.m_21023_(Samurai.BUSHIDO.get())
                && anim.get3DTransform("skillActive", TransformType.POSITION, partial, Vec3f.ZERO).getX() <= .5f)
                return;
            Vec3 at = p.m_20318_(partial), cam = camera.m_90583_();
            Vec3 up = new Vec3(0, 1, 0), f = p.m_20154_();
            Vec3 r = f.m_82537_(up).m_82541_();
            // This fallback applies when the look vector is almost vertical, so the cross product
            // with up is too small to normalise.
            if (r.m_82556_() < .01) r = new Vec3(1, 0, 0);
            // The tick count plus partial is divided by 20, which gives a smooth clock for spins
            // and pulses.
            double time = (p.f_19797_ + partial) / 20.0;
            if (process != null && SamuraiAimPreview.owns(process)) {
                // The spell id path selects the release kind: "issen" is 6, "tenko" is 1, and any
                // other owned spell is 2. These match the kinds used for the release trail below.
                int kind = process.id().m_135815_().equals("issen") ? 6
                    : process.id().m_135815_().equals("tenko") ? 1
                    : 2;
                // Math.max(1, ...) avoids dividing by zero when the cast length is 0. For 10 ticks
                // done plus partial .5 out of 20, progress is .525.
                double progress = Mth.m_14036_((process.spellCastTicksSoFar(f_107208_.m_46467_())
                    + partial) / Math.max(1, process.length()), 0, 1);
                drawn[11]++;
                Vec3 center = at.m_82520_(0, 1, 0).m_82549_(f.m_82490_(.5));
                for (int i = 0; i < 3; i++) {
                    // The rings shrink as the cast progresses, down to 55% of their size at the
                    // end. Kind 2 starts at 1.2 and the other kinds at .75. Even-indexed rings
                    // spin one way and odd-indexed rings the other.
                    double rad = (kind == 2 ? 1.2 : .75)
                        * (1 - progress * .45);
                    double start = time * (i % 2 == 0 ? 2 : -2) + i * 2.1;
                    arc(v, cam, center, kind == 1 ? r : new Vec3(1, 0, 0),
                        kind == 1 ? up : new Vec3(0, 0, 1),
                        rad, start, 1.7, .025 + progress * .018, 1, (float) (.22 + progress * .40));
                }
                for (int i = 0; i < 6; i++) {
                    // q cycles from 0 to 1, and each line moves from 1.1 out to the centre while
                    // growing brighter, so the lines appear to gather inward.
                    double q = (time * .8 + i / 6.0) % 1, a = i * 2.39996;
                    var d = r.m_82490_(Math.cos(a)).m_82549_(up.m_82490_(Math.sin(a)));
                    var end = center.m_82549_(d.m_82490_((1 - q) * 1.1));
                    line(v, cam, end.m_82549_(d.m_82490_(.15)), end, up, .012, 2, (float) (q * .55));
                }
            }
            // The animation layer carries kind, clock, phase and active state as the x position of
            // named channels. Kind is rounded to the nearest integer.
            int kind = Math.round(anim.get3DTransform("skillKind",
                TransformType.POSITION, partial, Vec3f.ZERO).getX());
            double clock = anim.get3DTransform("skillClock",
                TransformType.POSITION, partial, Vec3f.ZERO).getX();
            // The trail is drawn only in a narrow clock window, 0 to .27. This needs kinds 1, 2 or
            // 6 with both the active and phase channels above .5.
            if ((kind == 1 || kind == 2
                || kind == 6)
                && anim.get3DTransform("skillActive", TransformType.POSITION, partial, Vec3f.ZERO).getX() > .5f
                && anim.get3DTransform("skillPhase", TransformType.POSITION, partial, Vec3f.ZERO).getX() > .5f
                && clock > 0 && clock < .27) {
                var b = kind == 1 ? SkillPaths.TENKO_RELEASE_BASE
                    : kind == 2 ? SkillPaths.FULL_MOON_RELEASE_BASE
                    : SkillPaths.ISSEN_RELEASE_BASE;
                var t = kind == 1 ? SkillPaths.TENKO_RELEASE_TIP
                    : kind == 2 ? SkillPaths.FULL_MOON_RELEASE_TIP
                    : SkillPaths.ISSEN_RELEASE_TIP;
                // The trail covers at most .1 of clock behind the current value. For clock .2 it
                // spans .1 to .2 in 16 steps of .00625, and for clock .05 it starts at 0.
                double tail = Math.max(0, clock - .1);
                float yaw = Mth.m_14189_(partial, p.f_19859_, p.m_146908_());
                // Each layer starts its quads a set fraction of the way from base to tip: .15, .55
                // or .94. The thin top layer therefore hugs the blade edge. Alpha rises along the
                // trail toward the newest segment, from .05625 to .9 on layer 2.
                for (int layer = 0; layer < 3; layer++) for (int i = 0; i < 16; i++) {
                    double a = tail + (clock - tail) * i / 16;
                    double z = tail + (clock - tail) * (i + 1) / 16;
                    double inner = layer == 0 ? .15 : layer == 1 ? .55 : .94;
                    var ba = SkillPaths.at(b, a); var ta = SkillPaths.at(t, a);
                    var bb = SkillPaths.at(b, z); var tb = SkillPaths.at(t, z);
                    quad(v, cam, ParryPath.world(ba.m_165921_(ta, inner), at, yaw),
                        ParryPath.world(bb.m_165921_(tb, inner), at, yaw),
                        ParryPath.world(tb, at, yaw),
                        ParryPath.world(ta, at, yaw), layer,
                        (float) ((i + 1) / 16.0 * (layer == 2 ? .9 : .42)));
                }
                drawn[kind]++;
            }
            if (p.m_21023_(Samurai.NOTO.get())) {
                // The anchor is offset .27 to the side and raised .95. Burst kind 3 uses the same
                // offset, so its flash lands where this aura draws.
                Vec3 h = at.m_82549_(r.m_82490_(.27)).m_82520_(0, .95, 0);
                double wave = .5 + .5 * Math.sin(time * 5);
                line(v, cam, h.m_82546_(f.m_82490_(.27)), h.m_82549_(f.m_82490_(.27)),
                    up, .018, 1, (float) (.25 + .30 * wave));
                arc(v, cam, h, r, up, .1 + wave * .03, 0, Math.PI * 2, .008, 2, .65f);
                drawn[3]++;
            }
            if (p.m_21023_(Samurai.SHINTO.get())) {
                // Two counter-rotating horizontal rings at heights .06 and .76, plus a vertical
                // ring in the side and up plane, drawn first wide and then thin.
                for (int i = 0; i < 2; i++) arc(v, cam, at.m_82520_(0, .06 + i * .7, 0),
                    new Vec3(1, 0, 0), new Vec3(0, 0, 1), .72, time * (i == 0 ? 1 : -1) + i * 2.5,
                    4.2, .065, 1, .7f);
                arc(v, cam, at.m_82520_(0, .85, 0), r, up, .85, time * .7,
                    4.4, .055, 0, .65f);
                arc(v, cam, at.m_82520_(0, .85, 0), r, up, .85, time * .7,
                    4.4, .012, 2, .65f);
                for (int i = 0; i < 5; i++) {
                    // Each of the five lines rises from .25 to 1.25 and then wraps back. Its alpha
                    // follows sin(h*pi), so it fades in and out without a visible jump.
                    double a = i * 2.4 - time * .4, h = (time * .6 + i * .2) % 1;
                    var q = at.m_82520_(Math.cos(a) * .45, .25 + h, Math.sin(a) * .45);
                    line(v, cam, q, q.m_82520_(0, .13, 0), r, .015, 2,
                        (float) (Math.sin(h * Math.PI) * .7));
                }
                drawn[4]++;
            }
            if (p.m_21023_(Samurai.BUSHIDO.get())) {
                // Layer 0 gives the helix a wide dark band and layer 1 a thinner bright one, both
                // turning at the same phase.
                for (int layer = 0; layer < 2; layer++) helix(v, cam,
                    at.m_82520_(0, .04, 0), .58, time * 2.0, 1.7, layer, layer == 0 ? .65f : .8f);
                for (int i = 0; i < 7; i++) {
                    double a = i * 2.4, h = (time * 1.2 + i * .17) % 1;
                    var q = at.m_82520_(Math.cos(a) * .55, .05 + h * 1.5, Math.sin(a) * .55);
                    line(v, cam, q, q.m_82520_(-Math.cos(a) * .15, .35, -Math.sin(a) * .15), r,
                        .035 * (1 - h), i % 3 == 0 ? 2 : 1, (float) (Math.sin(h * Math.PI) * .7));
                }
                arc(v, cam, at.m_82520_(0, .04, 0), new Vec3(1, 0, 0), new Vec3(0, 0, 1),
                    .82, time, 5.4, .04, 0, .6f);
                drawn[5]++;
            }
        } }
    /**
     * Each instance is one short effect whose shape depends on kind. Its age over its lifetime
     * drives growth and fading.
     */
    static final class Burst extends Ink {
        final int kind, actor; final Vec3 at, f, r, u; final double length, angle;
        final Vec3[][] moonDirections;
        /**
         * There are 33 points per row so that 32 segments can read both i and i+1. Each of the
         * three rows tilts the side axis by -.12, 0 or .12 of up, giving the stacked crescents
         * slightly different planes.
         */
        static Vec3[][] moonDirections(Vec3 f, Vec3 r, Vec3 u, double angle) {
            Vec3[][] out = new Vec3[3][33];
            for (int j = 0; j < 3; j++) {
                var tilted = r.m_82549_(u.m_82490_((j - 1) * .12)).m_82541_();
                for (int i = 0; i <= 32; i++) {
                    double a = -angle / 2 + angle * i / 32;
                    out[j][i] = f.m_82490_(Math.cos(a)).m_82549_(tilted.m_82490_(Math.sin(a)));
                }
            }
            return out;
        }
        Burst(ClientLevel l, int kind, int actor, Vec3 at, Vec3 direction, float length, float angle) {
            super(l, at); this.kind = kind; this.actor = actor; this.at = at;
            // A near-zero direction falls back to +z, so the side and up axes are always derived
            // from a unit vector.
            f = direction.m_82556_() < .001 ? new Vec3(0, 0, 1) : direction.m_82541_();
            Vec3 cross = f.m_82537_(new Vec3(0, 1, 0));
            // A vertical direction gives a near-zero cross product with up, so the side axis falls
            // back to +x.
            r = cross.m_82556_() < .001 ? new Vec3(1, 0, 0) : cross.m_82541_();
            u = r.m_82537_(f).m_82541_();
            // Length is bounded to 0..48. Angle is bounded to 1..180 degrees and then stored in
            // radians.
            this.length = Mth.m_14036_(length, 0, 48); this.angle = Math.toRadians(Mth.m_14036_(angle, 1, 180));
            // Lifetimes are 12 for kind 1, 16 for kind 2, 8 for kinds 7 and 8, 12 for kind 10, and
            // 20 for all other kinds.
            f_107225_ = kind == 1 ? 12
                : kind == 2 ? 16
                : kind == 7 || kind == 8 ? 8
                : kind == 10 ? 12 : 20;
            // The bounds extend 3 beyond the effect's reach. Only kind 2 precomputes directions,
            // and only the kind-2 branch reads them.
            m_107259_(new AABB(at, at).m_82400_(this.length + 3)); moonDirections =
                kind == 2
                ? moonDirections(f, r, u, this.angle) : null;
        }
        /**
         * Each tick advances the counter once, and the instance ends when the counter reaches the
         * lifetime.
         */
        @Override public void m_5989_() { if (++f_107224_ >= f_107225_) m_107274_(); }
        public void m_5744_(VertexConsumer v, Camera camera, float partial) {
            drawn[Mth.m_14045_(kind, 0, 11)]++;
            // t is age over lifetime, kept between 0 and 1. For 6 ticks plus partial .5 out of 12,
            // t is about .542 and fade is about .458^1.5 ≈ .31.
            double t = Mth.m_14036_((f_107224_ + partial) / f_107225_, 0, 1);
            float fade = (float) Math.pow(1 - t, 1.5); Vec3 cam = camera.m_90583_();
            if (kind == 1) {
                // A straight slash along the direction, three widening arcs
                // along it, and sparks at the tip.
                Vec3 a = at.m_82549_(f.m_82490_(.45)), b = at.m_82549_(f.m_82490_(length));
                for (int layer = 0; layer < 3; layer++) {
                    double w = (layer == 0 ? .23 : layer == 1 ? .09 : .018) * (1 - t * .7);
                    line(v, cam, a, b, u, w, layer, fade * (layer == 0 ? .4f : .85f));
                    line(v, cam, a, b, r, w * .6, layer, fade * .6f);
                }
                for (int j = 0; j < 3; j++) {
                    Vec3 q = at.m_82549_(f.m_82490_(length * (.2 + j * .3)));
                    arc(v, cam, q, r, u, .16 + .45 * t, j * 2 - t * 2, 4.8, .018, 1, fade * .6f);
                }
                sparks(v, cam, b, r, u, t, .75, 10, fade);
            } else if (kind == 2) {
                // Three stacked crescents from the precomputed moon directions,
                // growing quickly to full radius, plus short rays at the rim.
                for (int j = 0; j < 3; j++) for (int layer = 0; layer < 3; layer++) {
                    // The radius reaches full size at a quarter of the lifetime, then stays there.
                    // Each lower row is .28 shorter.
                    double radius = length * (.8 + .2 * Math.min(1, t * 4)) - j * .28;
                    double width = layer == 0 ? .48 : layer == 1 ? .19 : .035;
                    Vec3 center = at.m_82520_(0, (j - 1) * .14, 0);
                    for (int i = 0; i < 32; i++) {
                        double edge = ARC_EDGE[i], w = width * edge;
                        Vec3 da = moonDirections[j][i]; Vec3 db = moonDirections[j][i + 1];
                        quad(v, cam, center.m_82549_(da.m_82490_(radius - w)),
                            center.m_82549_(db.m_82490_(radius - w)),
                            center.m_82549_(db.m_82490_(radius + w)),
                            center.m_82549_(da.m_82490_(radius + w)), layer,
                            fade * (j == 0 ? .9f : .5f) * (float) edge);
                    }
                    for (int i = 0; i < 32; i++) {
                        Vec3 da = moonDirections[j][i]; Vec3 db = moonDirections[j][i + 1];
                        Vec3 pa = center.m_82549_(da.m_82490_(radius));
                        Vec3 pb = center.m_82549_(db.m_82490_(radius));
                        // This second pass draws a band across the rim along up, so each crescent
                        // stays visible when seen edge-on.
                        Vec3 h = u.m_82490_(width * .7 * ARC_EDGE[i]);
                        quad(v, cam,
                            pa.m_82546_(h), pb.m_82546_(h), pb.m_82549_(h), pa.m_82549_(h),
                            layer, fade * (j == 0 ? .75f : .3f));
                    }
                }
                for (int i = 0; i < 12; i++) {
                    // The 12 rays sit at segment centres across the untilted span and drift
                    // outward from .9 to 1.1 of length.
                    double a = -angle / 2 + angle * (i + .5) / 12;
                    var d = f.m_82490_(Math.cos(a)).m_82549_(r.m_82490_(Math.sin(a)));
                    Vec3 p = at.m_82549_(d.m_82490_(length * (.9 + t * .2)));
                    line(v, cam, p, p.m_82549_(d.m_82490_(.25)), u, .025, 1, fade * .8f);
                }
            } else if (kind == 10) {
                Vec3 end = at.m_82549_(f.m_82490_(length));
                for (int layer = 0; layer < 3; layer++) for (int j = 0; j < 2; j++) {
                    // The two lines sit .12 above and below the dash axis. The cap arc at the end
                    // spans -1.2 to 1.2 radians and is drawn once for each line.
                    Vec3 offset = u.m_82490_(j == 0 ? .12 : -.12);
                    line(v, cam, at.m_82549_(offset), end.m_82549_(offset), u,
                        layer == 0 ? .12 : layer == 1 ? .045 : .012, layer,
                        fade * (layer == 0 ? .35f : .8f));
                    arc(v, cam, end, u.m_82546_(r).m_82541_(), u.m_82549_(r).m_82541_(), 1.4 + t * .15,
                        -1.2, 2.4, layer == 0 ? .21 : layer == 1 ? .075 : .018, layer, fade * .8f);
                }
                sparks(v, cam, end, r, u, t, 1, 12, fade * .8f);
            } else {
                Vec3 origin = at;
                var e = f_107208_.m_6815_(actor);
                // Only kinds 3 to 5 follow the actor's current position. Other kinds, or an actor
                // that cannot be found, stay at the cue origin.
                if (e != null && kind >= 3
                    && kind <= 5) origin = e.m_20318_(partial);
                if (kind == 7) {
                    sparks(v, cam, at, r, u, t, .7, 9, fade);
                } else if (kind == 3 || kind == 8
                    || kind == 9) {
                    // Kind 8 marks the origin itself, while kinds 3 and 9 use the side and height
                    // offset shared with the Noto aura.
                    Vec3 q = kind == 8 ? origin
                        : origin.m_82549_(r.m_82490_(.27)).m_82520_(0, .95, 0);
                    line(v, cam, q.m_82546_(r.m_82490_(.25)), q.m_82549_(r.m_82490_(.25)),
                        u, .025, 2, fade);
                    line(v, cam, q.m_82546_(u.m_82490_(.35)), q.m_82549_(u.m_82490_(.35)),
                        r, .016, 2, fade);
                    arc(v, cam, q, r, u, .1 + t * .5, 0, 6.28, .018, 1, fade * .6f);
                    sparks(v, cam, q, r, u, t, .4, 5, fade * .7f);
                } else {
                    // This branch handles kinds 4, 5 and 6 and any other kind not matched above.
                    // Kind 6 sits lower, and kind 5 rises further with larger rings.
                    Vec3 x = new Vec3(1, 0, 0), z = new Vec3(0, 0, 1);
                    for (int j = 0; j < 2; j++) {
                        arc(v, cam, origin.m_82520_(0, kind == 6
                            ? -.65 : .05 + j * .3, 0), x, z,
                            .25 + t * (kind == 5 ? 1.4 : .9),
                            t * 2 + j * 2.7, 5.4, .04 * (1 - t), 1, fade * .7f);
                    }
                    for (int i = 0; i < 9; i++) {
                        double a = i * 2.39996, rad = .25 + t * .65;
                        Vec3 p = origin.m_82520_(Math.cos(a) * rad,
                            (kind == 6 ? -.3 : .15) + t * (kind == 5 ? 2 : 1), Math.sin(a) * rad);
                        line(v, cam, p, p.m_82520_(0, kind == 5 ? .4 : .15, 0),
                            r, .02, i % 3 == 0 ? 2 : 1, fade);
                    }
                }
            } } }
}
