// Stand-in for Minecraft's Mth: the math helpers this mod calls.
package net.minecraft.util;

public final class Mth {
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    public static float clamp(float v, float min, float max) { return m_14036_(v, min, max); }
    public static double clamp(double v, double min, double max) { return m_14008_(v, min, max); }
    public static int clamp(int v, int min, int max) { return m_14045_(v, min, max); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    /** into [-180, 180) */
    public static float m_14177_(float degrees) {
        float d = degrees % 360;
        if (d >= 180) d -= 360;
        if (d < -180) d += 360;
        return d;
    }
    /** lerp along the shorter way round */
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }
    /**
     * Computed exactly with Math.sin, while Minecraft's Mth reads a 65536-entry lookup table, so
     * results differ slightly.
     */
    public static float m_14031_(float radians) { return (float) Math.sin(radians); }
    public static float m_14089_(float radians) { return (float) Math.cos(radians); }
}
