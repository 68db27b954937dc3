/* Stand-in for Minecraft's TheEndBiomeSource: central island, outer biomes by noise. */
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.core.*;

public class TheEndBiomeSource extends BiomeSource {
    private final List<Holder<Biome>> biomes;

    private TheEndBiomeSource(List<Holder<Biome>> biomes) {
        super(biomes);
        this.biomes = biomes;
    }

    public static TheEndBiomeSource m_254978_(HolderGetter<Biome> biomes) {
        return new TheEndBiomeSource(List.of(biomes.getOrThrow(Biomes.f_48210_), biomes.getOrThrow(Biomes.END_HIGHLANDS),
                biomes.getOrThrow(Biomes.END_MIDLANDS), biomes.getOrThrow(Biomes.f_48162_)));
    }

    @Override
    public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) {
        long cx = x >> 2, cz = z >> 2;
        double v = sampler.islands(x << 2, z << 2);
        // Minecraft also gives end barrens in a band between midlands and small islands; this stub
        // never does.
        return biomes.get(cx * cx + cz * cz <= 4096 ? 0 : v > 0.25 ? 1 : v > -0.2 ? 2 : 3);
    }
}
