/* Stand-in for Minecraft's WorldgenRandom: random reseeded per chunk and feature. */
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom extends LegacyRandomSource {
    public WorldgenRandom(RandomSource source) {
        super(source.m_188505_());
    }

    public long m_64690_(long seed, int x, int z) {
        // This mixing differs from the game's, so decoration seeds differ from it.
        long mixed = seed ^ x * 0x2545F4914F6CDD1DL ^ z * 0x9E3779B97F4A7C15L;
        m_188584_(mixed);
        return mixed;
    }

    public void m_190064_(long decorationSeed, int index, int step) {
        m_188584_(decorationSeed + index + 10000L * step);
    }
}
