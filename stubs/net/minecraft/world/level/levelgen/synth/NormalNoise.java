/* Stand-in for Minecraft's NormalNoise: smooth 2D value noise. */
package net.minecraft.world.level.levelgen.synth;

public class NormalNoise {
    public static class NoiseParameters {
    }

    private final long seed;
    private final double scale;

    public NormalNoise(long seed, double scale) {
        this.seed = seed;
        this.scale = scale;
    }

    /**
     * Only x and z are used, with two fixed octaves. Minecraft's NormalNoise also takes y, and its
     * octaves come from NoiseParameters.
     */
    public double value(double x, double z) {
        return (octave(x / scale, z / scale, seed) * 2 + octave(x * 4 / scale, z * 4 / scale, seed ^ 0x5DEECE66DL)) / 3 * 1.6;
    }

    private static double octave(double x, double z, long seed) {
        int ix = (int) Math.floor(x), iz = (int) Math.floor(z);
        double fx = smooth(x - ix), fz = smooth(z - iz);
        double a = lerp(fx, corner(ix, iz, seed), corner(ix + 1, iz, seed));
        double b = lerp(fx, corner(ix, iz + 1, seed), corner(ix + 1, iz + 1, seed));
        return lerp(fz, a, b);
    }

    private static double corner(int x, int z, long seed) {
        long h = seed ^ x * 0x9E3779B97F4A7C15L ^ z * 0xC2B2AE3D27D4EB4FL;
        h = (h ^ h >>> 31) * 0xBF58476D1CE4E5B9L;
        h ^= h >>> 29;
        return (h >>> 11) * 0x1.0p-53 * 2 - 1;
    }

    private static double smooth(double t) { return t * t * (3 - 2 * t); }

    private static double lerp(double t, double a, double b) { return a + t * (b - a); }
}
