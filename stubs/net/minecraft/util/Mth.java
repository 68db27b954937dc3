/* Stand-in for Minecraft's Mth: the float math helpers the mod calls. */
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float m_14031_(float a) { return (float) Math.sin(a); }

    public static float m_14089_(float a) { return (float) Math.cos(a); }

    public static float m_14116_(float v) { return (float) Math.sqrt(v); }

    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }

    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    /** frac: the part above the floor. */
    public static float m_14187_(float v) { return v - (float) Math.floor(v); }

    /** wrapDegrees: into [-180, 180). */
    public static float m_14177_(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
}
