/* Stand-in for Minecraft's RandomState: a world's seeded noises. */
package net.minecraft.world.level.levelgen;

import net.minecraft.core.HolderGetter;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class RandomState {
    private final Climate.Sampler sampler;
    public final NormalNoise ruggedness;

    private RandomState(long seed) {
        sampler = new Climate.Sampler(seed);
        ruggedness = new NormalNoise(seed + 3, 60);
    }

    /**
     * Settings and noises are ignored, while the game builds its noises from both.
     */
    public static RandomState m_255302_(NoiseGeneratorSettings settings, HolderGetter<NormalNoise.NoiseParameters> noises, long seed) {
        return new RandomState(seed);
    }

    public Climate.Sampler m_224579_() { return sampler; }
}
