/* Stand-in for Minecraft's TheEndBiomeSource: the central island within 64 chunks of the origin, outer biomes by the island noise. */
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;

public class TheEndBiomeSource extends BiomeSource {
    private final Holder<Biome> end, highlands, midlands, barrens, islands;

    private TheEndBiomeSource(Holder<Biome> end, Holder<Biome> highlands, Holder<Biome> midlands, Holder<Biome> barrens, Holder<Biome> islands) {
        super(List.of(end, highlands, midlands, barrens, islands));
        this.end = end;
        this.highlands = highlands;
        this.midlands = midlands;
        this.barrens = barrens;
        this.islands = islands;
    }

    public static TheEndBiomeSource m_254978_(HolderGetter<Biome> biomes) {
        return new TheEndBiomeSource(biomes.getOrThrow(Biomes.f_48210_), biomes.getOrThrow(Biomes.END_HIGHLANDS),
                biomes.getOrThrow(Biomes.END_MIDLANDS), biomes.getOrThrow(Biomes.END_BARRENS), biomes.getOrThrow(Biomes.f_48162_));
    }

    @Override
    public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) {
        long cx = x >> 2, cz = z >> 2;
        if (cx * cx + cz * cz <= 4096) return end;
        double v = sampler.islands(x << 2, z << 2);
        return v > 0.25 ? highlands : v > -0.05 ? midlands : v > -0.35 ? barrens : islands;
    }
}
