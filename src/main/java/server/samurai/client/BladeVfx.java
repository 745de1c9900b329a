/*
 * Turns Visuals.Burst messages into client-side blade effects. accept validates each burst and
 * either passes kind 2 to CrimsonFx.dash or spawns a Ribbon particle. The particle stays fixed at
 * the burst origin for a lifetime set by its kind. Each frame, Ribbon builds forward, right and up
 * vectors from the burst direction and draws geometry for its kind as double-sided quads that fade
 * with age. The static counters record how many bursts arrive, spawn and render.
 */
package server.samurai.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

import server.samurai.Visuals;

public final class BladeVfx {
    /**
     * Must be assigned before bursts arrive; while it is null, accept drops every burst.
     */
    public static SpriteSet sprites;
    /**
     * received and spawned both grow once per valid burst, while rendered grows once per ribbon
     * render call; none are reset here.
     */
    public static long received;
    public static long spawned;
    public static long rendered;

    public static void accept(Visuals.Burst p) {
        var mc = Minecraft.m_91087_();
        // Drops the burst when there is no client level, no sprites, or a kind outside 0 to 8.
        if (mc.f_91073_ == null || sprites == null || p.kind() < 0 || p.kind() > 8) return;
        // Non-finite origin, direction, length or angle values are rejected before they can reach
        // particle positions or sizes.
        if (!Double.isFinite(p.origin().m_82556_()) || !Double.isFinite(p.direction().m_82556_())
                || !Float.isFinite(p.length()) || !Float.isFinite(p.angle()))
            return;

        if (p.kind() == 2) {
            received++;
            spawned++;
            CrimsonFx.dash(p);
            return;
        }
        received++;
        // Length is limited to 0.1 to 48 and angle to 1 to 360 degrees; for example, a length of
        // 60 becomes 48.
        mc.f_91061_.m_107344_(new Ribbon(mc.f_91073_, p.kind(), p.origin(), p.direction(),
                Mth.m_14036_(p.length(), 0.1F, 48F), Mth.m_14036_(p.angle(), 1F, 360F)));
        spawned++;
    }

    public static void tick(TickEvent.ClientTickEvent event) {
        // Nothing runs after the phase check.
        if (event.phase != TickEvent.Phase.END) return;
    }

    public static final class Ribbon extends TextureSheetParticle {
        final int kind;
        final Vec3 origin;
        final Vec3 forward;
        final Vec3 right;
        final Vec3 up;
        final float length;
        final float angle;

        public Ribbon(ClientLevel level, int kind, Vec3 origin, Vec3 direction, float length, float angle) {
            super(level, origin.f_82479_, origin.f_82480_, origin.f_82481_);
            this.kind = kind;
            this.origin = origin;
            this.length = length;
            this.angle = angle;
            // A near-zero direction falls back to (0,0,1). A vertical forward makes the cross with
            // (0,1,0) near zero, so right falls back to (1,0,0). up is then rebuilt from right and
            // forward.
            this.forward = direction.m_82556_() < 1.0E-3 ? new Vec3(0, 0, 1) : direction.m_82541_();
            var cross = forward.m_82537_(new Vec3(0, 1, 0));
            this.right = cross.m_82556_() < 1.0E-3 ? new Vec3(1, 0, 0) : cross.m_82541_();
            this.up = right.m_82537_(forward).m_82541_();
            // Tick limit (lifetime) by kind: 0 is 6, 2 is 7, 4 is 14, 8 is 4, 5 to 7 are 18, others
            // 10.
            this.f_107219_ = false; f_107226_ = 0; f_107225_ = kind == 2 ? 7 : kind == 8 ? 4 : kind == 0 ? 6 : kind >= 5 ? 18 : kind == 4 ? 14 : 10;
            this.m_108335_(sprites);
            // The box around the origin is widened by length + 2 so it covers the drawn geometry;
            // for length 5, that is 7 blocks each way.
            this.m_107259_(new AABB(origin, origin).m_82400_(length + 2));
        }

        @Override public void m_5989_() {
            // The previous position is set to the current one each tick, so the particle stays
            // put.
            f_107209_ = f_107212_;
            f_107210_ = f_107213_;
            f_107211_ = f_107214_;
            // Age advances one step per call; remove runs once it reaches the tick limit.
            if (++f_107224_ >= f_107225_) m_107274_();
        }
        @Override public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        /**
         * Uses the same constant light value that point writes into every vertex.
         */
        @Override public int m_6355_(float p) { return 0xf000f0; }

        @Override
        public void m_5744_(VertexConsumer consumer, Camera camera, float partial) {
            rendered++;
            // t is life progress from 0 to 1, and fade = (1 - t)^1.5; for example, at t = 0.5 the
            // fade is about 0.354.
            float t = Mth.m_14036_((f_107224_ + partial) / f_107225_, 0, 1);
            float fade = (float) Math.pow(1 - t, 1.5);
            var cam = camera.m_90583_();
            if (kind == 2) { issen(consumer, cam, (f_107224_ + partial)); return; }
            if (kind == 8) { impact(consumer, cam, t, fade); return; }
            // Kind 3 is a straight thrust from 0.35 ahead of the origin out to length. It has a
            // wide and a thin layer that taper to 10% at the tip and narrow by up to 45% over the
            // particle's life.
            if (kind == 3) {
                var start = origin.m_82549_(forward.m_82490_(0.35));
                var end = origin.m_82549_(forward.m_82490_(length));
                for (int layer = 0; layer < 2; layer++) {
                    var width = up.m_82490_((layer == 0 ? 0.19 : 0.065) * (1 - t * 0.45));
                    quad(consumer, cam, start.m_82546_(width), end.m_82546_(width.m_82490_(0.1)),
                        end.m_82549_(width.m_82490_(0.1)), start.m_82549_(width), layer, fade);
                }
                return;
            }
            // Kind 0 draws two thin strips through the origin, each running from ±0.45 right and
            // 0.6 up to its mirror point, which forms an X.
            if (kind == 0) {
                for (int i = 0; i < 2; i++) {
                    var from = right.m_82490_(i == 0 ? 0.45 : -0.45).m_82549_(up.m_82490_(0.6));
                    quad(consumer, cam, origin.m_82549_(from).m_82546_(right.m_82490_(0.035)), origin.m_82549_(from.m_82490_(-1)).m_82546_(right.m_82490_(0.035)),
                        origin.m_82549_(from.m_82490_(-1)).m_82549_(right.m_82490_(0.035)), origin.m_82549_(from).m_82549_(right.m_82490_(0.035)), 1, fade);
                }
                return;
            }
            // Arc kinds are centred on the yaw of forward's x and z. Kind 5 sweeps 240°, kinds 6
            // and 7 sweep a full ring, and kinds 1 and 4 use the burst angle. Kind 5 also turns
            // its start by 2t radians over its life.
            int segments = kind >= 5 ? 36 : 40;
            double yaw = Math.atan2(forward.f_82481_, forward.f_82479_);
            double sweep = Math.toRadians(kind == 5 ? 240 : kind >= 6 ? 360 : angle);
            double start = yaw - sweep / 2 + (kind == 5 ? t * 2F : 0F);
            // Reach grows over life: kinds 5 and above go from 0.8 to 1.15 times length, the
            // others from 0.86 to 1.0 times length.
            double reach = kind >= 5 ? length * (0.8 + t * 0.35) : length * (0.86 + t * 0.14);
            double lift = kind >= 5 ? t * (kind == 7 ? 1.8 : 0.8) : 0;
            for (int layer = 0; layer < 2; layer++) {
                // For example, kind 4 starts at 0.36 for layer 0 and 0.1224 for layer 1, and both
                // shrink by 40% by the end of life.
                double thickness = (kind >= 5 ? 0.06 : kind == 4 ? 0.36 : 0.23) * (layer == 0 ? 1.0 : 0.34) * (1 - t * 0.4);
                for (int i = 0; i < segments; i++) {
                    double a0 = start + sweep * i / segments;
                    double a1 = start + sweep * (i + 1) / segments;
                    // Partial arcs taper to nothing at both ends through a sine over the segments,
                    // while ring kinds keep full strength along the whole ring.
                    float edge = kind >= 5 ? 1F : (float) Math.sin(Math.PI * (i + 0.5) / segments);
                    // Kind 7 ripples vertically, and layer 1 sits 0.003 higher so the two strips
                    // do not lie exactly on top of each other.
                    double y = lift + (kind == 7 ? Math.sin(a0 * 3 + t * 5F) * 0.12 : 0) + layer * 0.003;
                    var p0 = origin.m_82520_(Math.cos(a0) * (reach - thickness), y, Math.sin(a0) * (reach - thickness));
                    var p1 = origin.m_82520_(Math.cos(a1) * (reach - thickness), y, Math.sin(a1) * (reach - thickness));
                    var p2 = origin.m_82520_(Math.cos(a1) * (reach + thickness), y, Math.sin(a1) * (reach + thickness));
                    var p3 = origin.m_82520_(Math.cos(a0) * (reach + thickness), y, Math.sin(a0) * (reach + thickness));
                    quad(consumer, cam, p0, p1, p2, p3, layer, fade * edge * (kind >= 5 ? 0.65F : 1));
                    // Kinds 1 and 4 add an upright strip at the arc's reach, 0.65 times the
                    // thickness above and below it.
                    if (kind == 1 || kind == 4) {
                        double depth = reach + layer * 0.004, wing = thickness * 0.65;
                        var w0 = origin.m_82520_(Math.cos(a0) * depth, y - wing, Math.sin(a0) * depth);
                        var w1 = origin.m_82520_(Math.cos(a1) * depth, y - wing, Math.sin(a1) * depth);
                        var w2 = origin.m_82520_(Math.cos(a1) * depth, y + wing, Math.sin(a1) * depth);
                        var w3 = origin.m_82520_(Math.cos(a0) * depth, y + wing, Math.sin(a0) * depth);
                        quad(consumer, cam, w0, w1, w2, w3, layer, fade * edge);
                    }
                }
            }
        }

        void issen(VertexConsumer consumer, Vec3 camera, float age) {
            // The issen slash lies in a tilted plane made from up and right, with a 128° arc of
            // radius 1.70 centred length + 1.05 ahead of the origin.
            var normal = up.m_82490_(0.65).m_82546_(right.m_82490_(1.15)).m_82541_();
            var binormal = up.m_82490_(1.15).m_82549_(right.m_82490_(0.65)).m_82541_();
            var center = origin.m_82549_(forward.m_82490_(length + 1.05)).m_82546_(right.m_82490_(0.25));

            for (int layer = 0; layer < 2; layer++) {
                double delay = layer == 0 ? 0.55 : 0;
                // Layer 0 starts 0.55 ticks after layer 1, and eased rises to 1 over three ticks.
                // For layer 1 at age 1.5, eased is 0.5, so the visible window runs from 0.03 to
                // 0.65 of the arc.
                double eased = Mth.m_14008_((age - delay) / 3.0, 0, 1);
                if (age < delay) continue;
                double end = 0.30 + 0.70 * eased;
                double start = Math.max(0, end - 0.62);
                // weave stays at full strength up to age 2 and falls to zero at age 7, scaled by
                // 0.42 for layer 0 and 0.9 for layer 1.
                float weave = (float) Math.pow(Mth.m_14036_((7F - age) / 5F, 0, 1), 1.45) * (layer == 0 ? 0.42F : 0.9F);
                for (int i = 0; i < 24; i++) {
                    double t0 = start + (end - start) * i / 24.0;
                    double t1 = start + (end - start) * (i + 1) / 24.0;
                    double a0 = Math.toRadians(-64 + 128 * t0);
                    double a1 = Math.toRadians(-64 + 128 * t1);
                    double radius = 1.70;
                    double thickness = (layer == 0 ? 0.072 : 0.027) * Math.sin(Math.PI * (i + 0.5) / 24.0);
                    var local = center.m_82549_(binormal.m_82490_(-radius * 0.58));
                    var d0 = normal.m_82490_(Math.sin(a0)).m_82549_(binormal.m_82490_(Math.cos(a0)));
                    var d1 = normal.m_82490_(Math.sin(a1)).m_82549_(binormal.m_82490_(Math.cos(a1)));
                    var depth = layer == 0 ? normal.m_82490_(-0.045) : Vec3.f_82478_;
                    var p0 = local.m_82549_(d0.m_82490_(radius - thickness)).m_82549_(depth);
                    var p1 = local.m_82549_(d1.m_82490_(radius - thickness)).m_82549_(depth);
                    var p2 = local.m_82549_(d1.m_82490_(radius + thickness)).m_82549_(depth);
                    var p3 = local.m_82549_(d0.m_82490_(radius + thickness)).m_82549_(depth);
                    quad(consumer, camera, p0, p1, p2, p3, layer, weave);
                }
            }

            // Adds a faint line along forward for the first four ticks, with alpha falling from
            // 0.22 to 0.
            if (age < 4 && length > 0.3) {
                var a = origin; var b = origin.m_82549_(forward.m_82490_(length)); var width = up.m_82490_(0.009);
                quad(consumer, camera, a.m_82546_(width), b.m_82546_(width), b.m_82549_(width), a.m_82549_(width),
                        0, 0.22F * (1 - age / 4F));
            }
        }

        void impact(VertexConsumer consumer, Vec3 camera, float t, float fade) {
            // Draws three strokes along the two diagonals and right; the first is twice as long as
            // the others. Strokes grow by 40% while their width shrinks to zero, and each narrows
            // to 15% width at one end.
            var u = up.m_82546_(right).m_82541_();
            var v = up.m_82549_(right).m_82541_();
            for (int i = 0; i < 3; i++) {
                var axis = i == 0 ? u : i == 1 ? v : right;
                var side = i == 0 ? v : u;
                double length = (i == 0 ? 0.28 : 0.14) * (1 + t * 0.4);
                double width = 0.018 * (1 - t);
                quad(consumer, camera, origin.m_82546_(axis.m_82490_(length)).m_82546_(side.m_82490_(width)),
                        origin.m_82549_(axis.m_82490_(length)).m_82546_(side.m_82490_(width * 0.15)),
                        origin.m_82549_(axis.m_82490_(length)).m_82549_(side.m_82490_(width * 0.15)),
                        origin.m_82546_(axis.m_82490_(length)).m_82549_(side.m_82490_(width)), 1, fade * 0.85F);
            }
        }

        /**
         * Emits the four corners and then the same corners in reverse order, so the face is drawn
         * from both sides.
         */
        void quad(VertexConsumer c, Vec3 camera, Vec3 a, Vec3 b, Vec3 d, Vec3 e, int layer, float fade) {
            point(c, a.m_82546_(camera), 0, 0, layer, fade); point(c, b.m_82546_(camera), 1, 0, layer, fade);
            point(c, d.m_82546_(camera), 1, 1, layer, fade); point(c, e.m_82546_(camera), 0, 1, layer, fade);
            point(c, e.m_82546_(camera), 0, 1, layer, fade); point(c, d.m_82546_(camera), 1, 1, layer, fade);
            point(c, b.m_82546_(camera), 1, 0, layer, fade); point(c, a.m_82546_(camera), 0, 0, layer, fade);
        }

        void point(VertexConsumer c, Vec3 p, float u, float v, int layer, float fade) {
            // Layer 0 uses a dark red and layer 1 a pale tint; kind 6 replaces the green and blue
            // channels for both layers.
            float r = layer == 0 ? 0.49F : 1F, g = layer == 0 ? 0.055F : 0.62F, b = layer == 0 ? 0.13F : 0.67F;
            if (kind == 6) { g = layer == 0 ? 0.42F : 0.96F; b = layer == 0 ? 0.44F : 0.95F; }
            // u and v run from 0 to 1 and are scaled by 16 before the sprite lookup, so each quad
            // spans the whole sprite.
            c.m_5483_((float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                    .m_7421_(f_108321_.m_118367_(u * 16), f_108321_.m_118393_(v * 16)).m_85950_(r, g, b, fade)
                    .m_85969_(0xf000f0).m_5752_();
        }
    }
}
