/* Stand-in for Minecraft's BiomeSource: maps quart positions to biomes and knows every biome it can give. */
package net.minecraft.world.level.biome;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;

public abstract class BiomeSource implements BiomeResolver {
    private final Set<Holder<Biome>> possible;

    protected BiomeSource(List<Holder<Biome>> possible) {
        this.possible = new LinkedHashSet<>(possible);
    }

    public Set<Holder<Biome>> m_207840_() { return possible; }
}
