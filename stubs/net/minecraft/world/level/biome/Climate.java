/* Stand-in for Minecraft's Climate: noise sampler for biomes and terrain. */
package net.minecraft.world.level.biome;

import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class Climate {
    private Climate() {
    }

    /**
     * Minecraft's sampler holds six density functions and has no islands parameter.
     */
    public static class Sampler {
        private final NormalNoise continents, temperature, islands;

        public Sampler(long seed) {
            continents = new NormalNoise(seed, 900);
            temperature = new NormalNoise(seed + 1, 700);
            islands = new NormalNoise(seed + 2, 120);
        }

        public double continentalness(int x, int z) { return continents.value(x, z); }

        public double temperature(int x, int z) { return temperature.value(x, z); }

        public double islands(int x, int z) { return islands.value(x, z); }
    }
}
