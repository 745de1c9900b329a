/*
 * Client particles for parries: a blade trail that follows an actor through the parry counter, and
 * short spark crosses for block and impact cues. counter keeps one trail per actor id in a map
 * that is cleared when the level object changes. Each trail removes itself once ParryClient stops
 * reporting phase 1 for its actor. Both particle kinds draw double-sided quads from the BladeVfx
 * sprite set.
 */
package server.samurai.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import server.samurai.ParryEffects;
import server.samurai.ParryPath;

public final class ParryFx {
    /**
     * Live trails by actor id; a trail leaves the map when it is removed.
     */
    static final Map<Integer, Trail> active = new HashMap<>();
    static Object world;
    public static long trails;
    public static long trailRendered;
    public static long blockCues;
    public static long impactCues;
    public static long sparksRendered;
    public static double lastClock;

    public static void counter(int actor) {
        var mc = Minecraft.m_91087_();
        // Without the sprite set no particle can be textured, so nothing spawns.
        if (mc.f_91073_ == null || BladeVfx.sprites == null) {
            return;
        }
        if (world != mc.f_91073_) {
            active.clear();
            world = mc.f_91073_;
        }
        // A previous trail for the same actor is removed first, so only one trail per actor is
        // drawn.
        var old = active.remove(actor);
        if (old != null) {
            old.m_107274_();
        }
        var t = new Trail(mc.f_91073_, actor);
        active.put(actor, t);
        mc.f_91061_.m_107344_(t);
        trails++;
    }

    public static void cue(ParryEffects.Cue cue) {
        var mc = Minecraft.m_91087_();
        // Kinds outside 0..2 and positions whose m_82556_ is not finite are ignored.
        if (mc.f_91073_ == null || BladeVfx.sprites == null || cue.kind() < 0 || cue.kind() > 2 || !Double.isFinite(cue.position().m_82556_())) {
            return;
        }
        // Kind 1 cues produce no sparks.
        if (cue.kind() == 1) {
            return;
        }
        if (cue.kind() == 0) {
            blockCues++;
        } else {
            impactCues++;
        }
        var actor = mc.f_91073_.m_6815_(cue.actor());
        // When the actor is not found in the level, the sparks face +Z.
        var dir = actor == null ? new Vec3(0, 0, 1) : actor.m_20154_();
        mc.f_91061_.m_107344_(new Sparks(mc.f_91073_, cue.position(), dir, cue.kind() == 2));
    }

    public abstract static class Sheet extends TextureSheetParticle {
        Sheet(ClientLevel level, Vec3 p) {
            super(level, p.f_82479_, p.f_82480_, p.f_82481_);
            f_107219_ = false;
            f_107226_ = 0f;
            m_108335_(BladeVfx.sprites);
            m_107259_(new AABB(p, p).m_82400_(4));
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }

        @Override
        public int m_6355_(float partial) {
            return 15728880;
        }

        void point(VertexConsumer v, Vec3 cam, Vec3 p, float u, float w, int layer, float opacity) {
            // Layer 0 uses a dark tint (0.49, 0.055, 0.13) and layer 1 a pale one (1, 0.62, 0.67).
            var r = layer == 0 ? 0.49f : 1f;
            var g = layer == 0 ? 0.055f : 0.62f;
            var b = layer == 0 ? 0.13f : 0.67f;
            // Vertices are written relative to the camera, and u and w in 0..1 are scaled by 16
            // for the sprite lookup.
            v.m_5483_((float) (p.f_82479_ - cam.f_82479_), (float) (p.f_82480_ - cam.f_82480_), (float) (p.f_82481_ - cam.f_82481_))
                    .m_7421_(f_108321_.m_118367_(u * 16f), f_108321_.m_118393_(w * 16f))
                    .m_85950_(r, g, b, opacity)
                    .m_85969_(15728880)
                    .m_5752_();
        }

        void quad(VertexConsumer v, Vec3 cam, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int layer, float alpha) {
            // Emit both windings so the quad is visible from either side.
            point(v, cam, a, 0f, 0f, layer, alpha);
            point(v, cam, b, 1f, 0f, layer, alpha);
            point(v, cam, c, 1f, 1f, layer, alpha);
            point(v, cam, d, 0f, 1f, layer, alpha);
            point(v, cam, d, 0f, 1f, layer, alpha);
            point(v, cam, c, 1f, 1f, layer, alpha);
            point(v, cam, b, 1f, 0f, layer, alpha);
            point(v, cam, a, 0f, 0f, layer, alpha);
        }
    }

    public static final class Trail extends Sheet {
        final int actor;

        Trail(ClientLevel level, int actor) {
            // Starts at the actor's position, or at the origin when the actor is absent.
            super(level, level.m_6815_(actor) == null ? Vec3.f_82478_ : level.m_6815_(actor).m_20182_());
            this.actor = actor;
            // 8 ticks is an upper bound; the trail ends earlier when phase 1 ends.
            f_107225_ = 8;
        }

        @Override
        public void m_107274_() {
            super.m_107274_();
            // The map entry is cleared only if it still points to this trail, so a replaced trail
            // does not remove its successor.
            if (active.get(actor) == this) {
                active.remove(actor);
            }
        }

        @Override
        public void m_5989_() {
            f_107209_ = f_107212_;
            f_107210_ = f_107213_;
            f_107211_ = f_107214_;
            var e = f_107208_.m_6815_(actor);
            // Ends at the lifetime, when the actor is gone or not living, or once its phase is no
            // longer 1.
            if (++f_107224_ >= f_107225_ || !(e instanceof LivingEntity p) || ParryClient.phase(p) != 1) {
                m_107274_();
            }
        }

        @Override
        public void m_5744_(VertexConsumer v, Camera camera, float partial) {
            var e = f_107208_.m_6815_(actor);
            if (!(e instanceof AbstractClientPlayer player) || ParryClient.phase(player) != 1) {
                return;
            }
            double time = PlayerAnimationAccess.getPlayerAnimLayer(player).get3DTransform("parryClock", TransformType.POSITION, partial, Vec3f.ZERO).getX();
            lastClock = time;
            // cut is the time of the last BASE sample, from its length and ParryPath.FPS.
            double cut = (ParryPath.BASE.length - 1) / ParryPath.FPS;
            double head = Math.min(cut, time);
            // The trail spans the last 0.06 of clock behind head. At clock 0.03 it covers 0 to
            // 0.03; past cut, head stays at cut, so the window freezes while it fades.
            double tail = Math.max(0, head - 0.060);
            // Nothing is drawn before the clock starts or more than 0.08 after cut.
            if (head <= tail || time <= 0 || time > cut + 0.080) {
                return;
            }
            trailRendered++;
            var origin = player.m_20318_(partial);
            var cam = camera.m_90583_();
            float yaw = Mth.m_14189_(partial, player.f_19859_, player.m_146908_());
            int segments = 18;
            // Layer 0 is a dim inner band, layer 1 a brighter band toward the tip.
            for (int layer = 0; layer < 2; layer++) {
                for (int i = 0; i < segments; i++) {
                    double a = tail + (head - tail) * i / segments;
                    double b = tail + (head - tail) * (i + 1) / segments;
                    var ba = ParryPath.at(ParryPath.BASE, a);
                    var ta = ParryPath.at(ParryPath.TIP, a);
                    var bb = ParryPath.at(ParryPath.BASE, b);
                    var tb = ParryPath.at(ParryPath.TIP, b);
                    // inner is the fraction handed to m_165921_ between the base and tip samples;
                    // it sets the band's lower edge, and the tip samples form its outer edge.
                    double inner = layer == 0 ? 0.34 : 0.89;
                    var p1 = ba.m_165921_(ta, inner);
                    var p2 = bb.m_165921_(tb, inner);
                    // Opacity grows toward head, from about 0.057 at the first of the 18 slices to
                    // 0.978 at the last. It is multiplied by a fade that is 1 up to cut and
                    // reaches 0 at cut + 0.08, then by 0.27 or 0.86 per layer.
                    float fade = (float) (Math.pow((i + 0.5) / segments, 0.8) * Mth.m_14008_((cut + 0.08 - time) / 0.08, 0, 1) * (layer == 0 ? 0.27 : 0.86));
                    // ParryPath.world places each path point using the actor's interpolated
                    // position and yaw.
                    quad(v, cam, ParryPath.world(p1, origin, yaw), ParryPath.world(p2, origin, yaw),
                            ParryPath.world(tb, origin, yaw), ParryPath.world(ta, origin, yaw), layer, fade);
                }
            }
        }
    }

    public static final class Sparks extends Sheet {
        final Vec3 pos;
        final Vec3 right;
        final Vec3 up;
        final boolean impact;

        Sparks(ClientLevel level, Vec3 p, Vec3 d, boolean impact) {
            super(level, p);
            pos = p;
            this.impact = impact;
            // The look direction is flattened to horizontal, and right is forward crossed with up;
            // a near-zero forward falls back to +X.
            var forward = d.m_82542_(1, 0, 1).m_82541_();
            right = forward.m_82556_() < 0.001 ? new Vec3(1, 0, 0) : forward.m_82537_(new Vec3(0, 1, 0));
            up = new Vec3(0, 1, 0);
            // Impact sparks last 3 ticks and block sparks 2.
            f_107225_ = impact ? 3 : 2;
        }

        @Override
        public void m_5989_() {
            f_107209_ = f_107212_;
            f_107210_ = f_107213_;
            f_107211_ = f_107214_;
            if (++f_107224_ >= f_107225_) {
                m_107274_();
            }
        }

        @Override
        public void m_5744_(VertexConsumer v, Camera camera, float partial) {
            sparksRendered++;
            // t runs from 0 at spawn to 1 at expiry, including the partial tick, while alpha falls
            // from 0.9 to 0.
            double t = Mth.m_14036_((f_107224_ + partial) / f_107225_, 0, 1);
            var cam = camera.m_90583_();
            float alpha = (float) ((1.0 - t) * 0.90);
            for (int i = 0; i < 4; i++) {
                // Four rays lie at 45°, 135°, 225° and 315° in the right/up plane. Each wing is
                // perpendicular to its ray and narrows to nothing as t reaches 1.
                double a = Math.PI * (i + 0.25) / 2.0;
                var ray = right.m_82490_(Math.cos(a)).m_82549_(up.m_82490_(Math.sin(a)));
                var wing = right.m_82490_(-Math.sin(a)).m_82549_(up.m_82490_(Math.cos(a))).m_82490_(0.014 * (1 - t));
                var start = pos.m_82549_(ray.m_82490_(0.025 + t * 0.05));
                // A ray starts 0.025 from the center and ends 0.12 out (0.17 for impacts), both
                // ends moving outward as t grows; the outer end is a quarter as wide as the inner.
                var end = pos.m_82549_(ray.m_82490_((impact ? 0.17 : 0.12) + t * 0.08));
                quad(v, cam, start.m_82546_(wing), end.m_82546_(wing.m_82490_(0.25)),
                        end.m_82549_(wing.m_82490_(0.25)), start.m_82549_(wing), 1, alpha);
            }
        }
    }
}
