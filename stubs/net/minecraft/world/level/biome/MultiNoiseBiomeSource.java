/* Stand-in for Minecraft's MultiNoiseBiomeSource: biome by climate thresholds at x/z. */
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.core.Holder;

public class MultiNoiseBiomeSource extends BiomeSource {
    public record Entry(double minContinentalness, double minTemperature, Holder<Biome> biome) {}

    private final List<Entry> entries;

    public MultiNoiseBiomeSource(List<Entry> entries) {
        super(entries.stream().map(Entry::biome).toList());
        this.entries = entries;
    }

    /**
     * The last entry meeting both minimums wins; Minecraft's picks the nearest climate point
     * instead.
     */
    @Override
    public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) {
        double c = sampler.continentalness(x << 2, z << 2), t = sampler.temperature(x << 2, z << 2);
        Holder<Biome> found = entries.get(0).biome();
        for (Entry e : entries) if (c >= e.minContinentalness() && t >= e.minTemperature()) found = e.biome();
        return found;
    }
}
