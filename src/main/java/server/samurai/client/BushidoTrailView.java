/*
 * Draws a two-layer crescent trail around a player who starts a Bushido rising slash while holding
 * a katana under the Bushido effect. spawn checks active and the animation name, then adds a Trail
 * particle that holds off drawing until the upswing delay has passed. Each frame the Trail
 * rebuilds its arc from the actor's current yaw, pitch and position, so the arc follows the player
 * instead of staying where it spawned. Each tick it runs active again, so the trail reacts when
 * the player loses the stance.
 */
package server.samurai.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.spell_engine.api.effect.Synchronized;

import server.samurai.BushidoAttacks;
import server.samurai.CombatCompat;
import server.samurai.Samurai;

public final class BushidoTrailView {
    /**
     * True only when the player passes the two leading checks, holds a Samurai.Katana and has
     * Bushido. spawn uses it to refuse new trails, and Trail re-checks it every tick.
     */
    private static boolean active(AbstractClientPlayer player) {
        if (!player.m_6084_() || player.m_5833_() || !(player.m_21205_().m_41720_() instanceof Samurai.Katana)) return false;
        // The local player is checked through hasEffect directly; every other player falls back
        // to the list from Synchronized.effectsOf.
        if (player == Minecraft.m_91087_().f_91074_) return player.m_21023_(Samurai.BUSHIDO.get());
        // Walks the synced effect list looking for Bushido; an empty list gives false.
        for (var synced : Synchronized.effectsOf(player))
            if (synced.effect() == Samurai.BUSHIDO.get()) return true;
        return false;
    }

    /**
     * The delay is length * upswing, so length 10 with upswing 0.3 waits 3.0, and a negative
     * product is clamped to 0. Animations ending in "left" take side 0, and any other rising
     * animation takes side 1.
     */
    public static void spawn(AbstractClientPlayer player, String animation, float length, float upswing) {
        if (!active(player) || !animation.startsWith("samurai_rpg:bushido_rising_") || BladeVfx.sprites == null) return;
        Minecraft mc = Minecraft.m_91087_();
        // The level must be non-null because the Trail constructor passes it to its superclass.
        if (mc.f_91073_ != null) mc.f_91061_.m_107344_(new Trail(player, animation.endsWith("left") ? 0 : 1, Math.max(0f, length * upswing)));
    }

    static final class Trail extends TextureSheetParticle {
        final AbstractClientPlayer actor;
        final int side;
        final float delay;
        /**
         * Set once at spawn from CombatCompat.reach, so a later change in reach does not resize a
         * trail that already exists.
         */
        final double radius;

        Trail(AbstractClientPlayer actor, int side, float delay) {
            super(Minecraft.m_91087_().f_91073_, actor.m_20185_(), actor.m_20186_() + 1.0, actor.m_20189_());
            this.actor = actor;
            this.side = side;
            this.delay = delay;
            radius = CombatCompat.reach(actor);
            // Set to the delay rounded up plus 8, the same span over which fade in m_5744_ drops
            // to zero: a delay of 2.3 gives 3 + 8 = 11.
            f_107225_ = (int)Math.ceil(delay) + 8;
            f_107219_ = false;
            m_108335_(BladeVfx.sprites);
            m_107259_(m_107277_().m_82400_(radius + 1.0));
        }

        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }

        public void m_5989_() {
            super.m_5989_();
            if (actor.m_213877_() || !active(actor)) m_107274_();
        }

        public void m_5744_(VertexConsumer out, Camera camera, float partial) {
            // t counts from the end of the upswing delay, and nothing is drawn before that.
            double t = f_107224_ + partial - delay;
            if (t < 0.0) return;
            var mc = Minecraft.m_91087_();
            // first holds only when the actor is the local player, is also the camera entity, and
            // the camera option check passes. In that case the forward vector is tilted 30 degrees
            // upward, and the center is lowered 0.05 and pushed 0.60 forward.
            boolean first = actor == mc.f_91074_ && mc.m_91288_() == actor && mc.f_91066_.m_92176_().m_90612_();
            double yaw = Math.toRadians(actor.m_146908_());
            double pitch = Math.toRadians(actor.m_146909_() + (first ? -30 : 0));
            // forward is the unit look direction, right is horizontal and perpendicular to it, and
            // up is their cross product, so the three vectors form a frame around the view.
            Vec3 forward = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
            Vec3 right = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
            Vec3 up = forward.m_82537_(right);
            // Side 0 tilts the slash plane by +SLASH_TILT and side 1 by the opposite angle, which
            // gives mirrored diagonal cuts.
            double tilt = Math.toRadians(side == 0 ? BushidoAttacks.SLASH_TILT : -BushidoAttacks.SLASH_TILT);
            Vec3 across = right.m_82490_(Math.cos(tilt)).m_82549_(up.m_82490_(Math.sin(tilt)));
            // The center sits at 0.55 of the actor's height. The camera position is subtracted
            // because the vertices are written relative to the camera.
            Vec3 center = actor.m_20318_(partial).m_82520_(0.0, actor.m_20206_() * 0.55 - (first ? 0.05 : 0.0), 0.0)
                    .m_82549_(forward.m_82490_(first ? 0.60 : 0.0))
                    .m_82546_(camera.m_90583_());
            // progress ramps from 0 to 1 over the first 4 of t and shifts the arc by up to ±0.15
            // radians. fade falls from 1 to 0 over 8 with a 1.4 power curve, so t = 4 gives
            // 0.5^1.4 ≈ 0.38.
            double progress = Mth.m_14008_(t / 4.0, 0.0, 1.0);
            double fade = Math.pow(Math.max(0.0, 1.0 - t / 8.0), 1.4);
            // Both passes draw the same arc. Layer 0 is a wide, faint band 0.15 thick with alpha
            // factor 0.30. Layer 1 is a thin edge at 0.98 of the radius, 0.045 thick, with factor
            // 0.90.
            for (int layer = 0; layer < 2; layer++) {
                for (int i = 0; i < 24; i++) {
                    double f0 = i / 24.0;
                    double f1 = (i + 1) / 24.0;
                    // Side 0 sweeps 180 degrees and side 1 sweeps 90 degrees, each centered on
                    // forward, and each of the 24 segments covers sweep/24.
                    double sweep = side == 0 ? Math.PI : Math.PI / 2.0;
                    double a0 = -sweep * 0.5 + sweep * f0 + (progress - 0.5) * 0.30;
                    double a1 = -sweep * 0.5 + sweep * f1 + (progress - 0.5) * 0.30;
                    // Negating the angles runs side 1's arc from the opposite end of across.
                    if (side == 1) {
                        a0 = -a0;
                        a1 = -a1;
                    }
                    Vec3 v0 = forward.m_82490_(Math.cos(a0)).m_82549_(across.m_82490_(Math.sin(a0)));
                    Vec3 v1 = forward.m_82490_(Math.cos(a1)).m_82549_(across.m_82490_(Math.sin(a1)));
                    double outer = radius * (layer == 0 ? 1.0 : 0.98);
                    double inner = outer - (layer == 0 ? 0.15 : 0.045);
                    // The sine of the segment's midpoint fraction tapers alpha toward zero at both
                    // ends of the arc, and the middle segments get close to the full value.
                    float alpha = (float)(fade * Math.sin(Math.PI * (f0 + f1) * 0.5) * (layer == 0 ? 0.30 : 0.90));
                    // Each segment is a quad in the order inner-start, outer-start, outer-end,
                    // inner-end, with u running along the arc and v across it.
                    vertex(out, center.m_82549_(v0.m_82490_(inner)), 0.0F, 0.0F, alpha, layer);
                    vertex(out, center.m_82549_(v0.m_82490_(outer)), 0.0F, 1.0F, alpha, layer);
                    vertex(out, center.m_82549_(v1.m_82490_(outer)), 1.0F, 1.0F, alpha, layer);
                    vertex(out, center.m_82549_(v1.m_82490_(inner)), 1.0F, 0.0F, alpha, layer);
                }
            }
        }

        /**
         * u and v run from 0 to 1 and are scaled by 16 before being mapped into the particle
         * sprite.
         */
        void vertex(VertexConsumer out, Vec3 point, float u, float v, float alpha, int layer) {
            out.m_5483_(point.f_82479_, point.f_82480_, point.f_82481_)
                    .m_7421_(f_108321_.m_118367_(u * 16.0F), f_108321_.m_118393_(v * 16.0F))
                    .m_85950_(layer == 0 ? 0.65F : 1.0F, layer == 0 ? 0.08F : 48F / 255F, layer == 0 ? 0.08F : 48F / 255F, alpha)
                    // full brightness
                    .m_85969_(15728880)
                    .m_5752_();
        }
    }
}
