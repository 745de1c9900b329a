/*
 * Fixed ten-sample blade paths for three releases, each given as a base array and a tip array read
 * in step. The lookup hands a path to ParryPath.at with the clock rescaled, so one routine reads
 * both sets of paths.
 */
package server.samurai;

import net.minecraft.world.phys.Vec3;

/** Blade base and tip paths of the tenko, full moon and issen releases in player-local
 *  coordinates (Y up, +Z forward), sampled evenly over the release clock 0..0.27. */
public final class SkillPaths {
    /** The 10 frames of each path span the clock from 0 to 0.27. */
    public static final double FPS = 9 / 0.27;

    /**
     * A straight thrust: Z runs from 0.1 to 1.1 while X and Y barely move, and the steps grow from
     * 0.034 to 0.166 at mid-path, then shrink again.
     */
    public static final Vec3[] TENKO_RELEASE_BASE = {
        new Vec3(-0.3, 1.15, 0.1),
        new Vec3(-0.293, 1.152, 0.134),
        new Vec3(-0.275, 1.156, 0.226),
        new Vec3(-0.248, 1.163, 0.359),
        new Vec3(-0.217, 1.171, 0.517),
        new Vec3(-0.183, 1.179, 0.683),
        new Vec3(-0.152, 1.187, 0.841),
        new Vec3(-0.125, 1.194, 0.974),
        new Vec3(-0.107, 1.198, 1.066),
        new Vec3(-0.1, 1.2, 1.1)
    };
    /**
     * Sits exactly 1.1 ahead of the base in Z at every sample, for example 1.617 against 0.517.
     */
    public static final Vec3[] TENKO_RELEASE_TIP = {
        new Vec3(-0.25, 1.2, 1.2),
        new Vec3(-0.245, 1.202, 1.234),
        new Vec3(-0.231, 1.206, 1.326),
        new Vec3(-0.211, 1.213, 1.459),
        new Vec3(-0.187, 1.221, 1.617),
        new Vec3(-0.163, 1.229, 1.783),
        new Vec3(-0.139, 1.237, 1.941),
        new Vec3(-0.119, 1.244, 2.074),
        new Vec3(-0.105, 1.248, 2.166),
        new Vec3(-0.1, 1.25, 2.2)
    };
    /**
     * A level arc at height 1.1 from -X to +X; samples i and 9 - i mirror each other in X.
     */
    public static final Vec3[] FULL_MOON_RELEASE_BASE = {
        new Vec3(-0.443, 1.1, 0.078),
        new Vec3(-0.434, 1.1, 0.12),
        new Vec3(-0.389, 1.1, 0.226),
        new Vec3(-0.28, 1.1, 0.352),
        new Vec3(-0.103, 1.1, 0.438),
        new Vec3(0.103, 1.1, 0.438),
        new Vec3(0.28, 1.1, 0.352),
        new Vec3(0.389, 1.1, 0.226),
        new Vec3(0.434, 1.1, 0.12),
        new Vec3(0.443, 1.1, 0.078)
    };
    /**
     * Mirrored the same way, but reaching X ±1.674 against the base's ±0.443.
     */
    public static final Vec3[] FULL_MOON_RELEASE_TIP = {
        new Vec3(-1.674, 1.05, 0.295),
        new Vec3(-1.638, 1.061, 0.454),
        new Vec3(-1.469, 1.089, 0.855),
        new Vec3(-1.059, 1.123, 1.33),
        new Vec3(-0.39, 1.147, 1.655),
        new Vec3(0.39, 1.147, 1.655),
        new Vec3(1.059, 1.123, 1.33),
        new Vec3(1.469, 1.089, 0.855),
        new Vec3(1.638, 1.061, 0.454),
        new Vec3(1.674, 1.05, 0.295)
    };
    /**
     * A rising cut: X crosses from -0.308 to 0.308 while Y climbs from 0.9 to 1.4.
     */
    public static final Vec3[] ISSEN_RELEASE_BASE = {
        new Vec3(-0.308, 0.9, 0.337),
        new Vec3(-0.297, 0.917, 0.368),
        new Vec3(-0.259, 0.963, 0.444),
        new Vec3(-0.182, 1.03, 0.533),
        new Vec3(-0.066, 1.109, 0.592),
        new Vec3(0.066, 1.191, 0.592),
        new Vec3(0.182, 1.27, 0.533),
        new Vec3(0.259, 1.337, 0.444),
        new Vec3(0.297, 1.383, 0.368),
        new Vec3(0.308, 1.4, 0.337)
    };
    public static final Vec3[] ISSEN_RELEASE_TIP = {
        new Vec3(-1.232, 0.74, 0.713),
        new Vec3(-1.19, 0.782, 0.829),
        new Vec3(-1.037, 0.894, 1.117),
        new Vec3(-0.727, 1.056, 1.448),
        new Vec3(-0.264, 1.249, 1.669),
        new Vec3(0.264, 1.451, 1.669),
        new Vec3(0.727, 1.644, 1.448),
        new Vec3(1.037, 1.806, 1.117),
        new Vec3(1.19, 1.918, 0.829),
        new Vec3(1.232, 1.96, 0.713)
    };

    /**
     * time × FPS is the position among the ten samples, so 0.27 gives 9, the last, and 0.135 gives
     * 4.5; dividing by ParryPath.FPS turns that position into ParryPath's time.
     */
    public static Vec3 at(Vec3[] path, double time) {
        // The clock is rescaled to ParryPath's frame rate, so both share one sampling.
        return ParryPath.at(path, time * FPS / ParryPath.FPS);
    }
}
