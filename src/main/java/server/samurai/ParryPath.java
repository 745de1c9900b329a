/*
 * Samples the parry counter blade path. at turns a time in seconds into a fractional frame index
 * and interpolates linearly between neighbouring points, holding the first or last frame outside
 * the path. world rotates a player-local point by the player's yaw and offsets it by their
 * position. ParryEffects uses both to get the blade segment at a given moment.
 */
package server.samurai;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Blade base and tip paths of the parry counter swing in player-local
 *  coordinates (Y up), one point per frame at FPS frames per second. */
public final class ParryPath {
    /**
     * 19 points give 18 intervals, so the swing lasts 18 / 130 ≈ 0.138 s and any later time
     * returns the last point.
     */
    public static final double FPS = 130.0;

    /**
     * Same frame count as TIP, so one time yields matching base and tip points.
     */
    public static final Vec3[] BASE = {
        new Vec3(-0.24246061,  0.777679181, 0.203206958),
        new Vec3(-0.232398365, 0.797554434, 0.506422278),
        new Vec3(-0.182617312, 0.807511369, 0.690500792),
        new Vec3(-0.072048448, 0.883391055, 0.856717526),
        new Vec3(-0.005158814, 0.867044255, 0.95191087),
        new Vec3( 0.072913092, 0.929469741, 0.990985107),
        new Vec3( 0.138741958, 0.987077507, 1.021219365),
        new Vec3( 0.192038584, 1.038234954, 1.044445409),
        new Vec3( 0.232836268, 1.081448369, 1.062611414),
        new Vec3( 0.306874815, 1.130957266, 1.058574518),
        new Vec3( 0.36910881,  1.170047598, 1.052766459),
        new Vec3( 0.441082377, 1.218692055, 1.045227556),
        new Vec3( 0.503380769, 1.255226501, 1.039593275),
        new Vec3( 0.681477715, 1.329403504, 0.97598959),
        new Vec3( 0.838536515, 1.381045954, 0.934358858),
        new Vec3( 0.895975359, 1.597364193, 0.868809481),
        new Vec3( 0.947899838, 1.791181005, 0.83420035),
        new Vec3( 0.919452703, 1.839847457, 0.692958728),
        new Vec3( 0.900599035, 1.870045074, 0.58469472)
    };

    public static final Vec3[] TIP = {
        new Vec3(-0.364576997, 0.581376824, -0.818616952),
        new Vec3(-0.698721187, 0.275666735, -0.273159267),
        new Vec3(-0.916794241, 0.142894322,  0.348682785),
        new Vec3(-0.923268263, 0.297365372,  1.028676406),
        new Vec3(-0.791109135, 0.559726833,  1.57272423),
        new Vec3(-0.62728849,  0.614250596,  1.703674217),
        new Vec3(-0.4675048,   0.677340346,  1.817522631),
        new Vec3(-0.313983569, 0.747294522,  1.914426085),
        new Vec3(-0.168785644, 0.822250824,  1.994860095),
        new Vec3( 0.011629588, 0.915824928,  2.04047037),
        new Vec3( 0.179960547, 1.010435924,  2.0707636),
        new Vec3( 0.355487767, 1.124963612,  2.085160089),
        new Vec3( 0.516575481, 1.236446407,  2.086992119),
        new Vec3( 0.879626937, 1.377834466,  2.00358993),
        new Vec3( 1.206280574, 1.513793247,  1.906322641),
        new Vec3( 1.409933287, 1.827814647,  1.752161601),
        new Vec3( 1.577796386, 2.128401713,  1.600414201),
        new Vec3( 1.629547878, 2.288181727,  1.319323123),
        new Vec3( 1.651376755, 2.428895498,  1.05542835)
    };

    public static Vec3 at(Vec3[] path, double time) {
        // Index bounded to 0..length-1; e.g. time 0.05 gives 6.5, halfway between frames 6 and 7,
        // and negative times give frame 0.
        double f = Mth.m_14008_(time * FPS, 0, path.length - 1);
        int i = (int) f;
        // At the last frame the next index is capped, so the last point comes back unchanged
        // instead of reading past the array.
        return path[i].m_165921_(path[Math.min(i + 1, path.length - 1)], f - i);
    }

    public static Vec3 world(Vec3 point, Vec3 origin, float yaw) {
        // Rotation about Y by the negated yaw; yaw 0 leaves x and z as they are, yaw 90 turns
        // local (0,0,1) into world offset (-1,0,0).
        double radians = Math.toRadians(-yaw);
        double cos = Math.cos(radians), sin = Math.sin(radians);
        // Y is not rotated, so heights stay relative to origin.
        return origin.m_82520_(point.f_82479_ * cos + point.f_82481_ * sin, point.f_82480_,
                -point.f_82479_ * sin + point.f_82481_ * cos);
    }
}
