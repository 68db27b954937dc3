/* Stand-in for Minecraft's RandomSource: a seedable random, here backed by java.util.Random. */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Unseeded sources take their seed from a fresh java.util.Random, where Minecraft uses its own
     * unique-seed generator.
     */
    static RandomSource m_216327_() { return new Simple(new Random().nextLong()); }

    static RandomSource m_216335_(long seed) { return new Simple(seed); }

    void m_188584_(long seed);

    int m_188503_(int bound);

    long m_188505_();

    boolean m_188499_();

    float m_188501_();

    double m_188500_();

    class Simple implements RandomSource {
        private final Random random;

        public Simple(long seed) { random = new Random(seed); }

        public void m_188584_(long seed) { random.setSeed(seed); }

        public int m_188503_(int bound) { return random.nextInt(bound); }

        public long m_188505_() { return random.nextLong(); }

        public boolean m_188499_() { return random.nextBoolean(); }

        public float m_188501_() { return random.nextFloat(); }

        public double m_188500_() { return random.nextDouble(); }
    }
}
