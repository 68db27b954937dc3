/* Stand-in for Minecraft's FixedBiomeSource: one biome everywhere. */
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.core.Holder;

public class FixedBiomeSource extends BiomeSource {
    private final Holder<Biome> biome;

    public FixedBiomeSource(Holder<Biome> biome) {
        super(List.of(biome));
        this.biome = biome;
    }

    @Override public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) { return biome; }
}
