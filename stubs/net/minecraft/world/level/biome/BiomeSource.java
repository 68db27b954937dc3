/* Stand-in for Minecraft's BiomeSource: quart position to biome. */
package net.minecraft.world.level.biome;

import java.util.*;
import net.minecraft.core.Holder;

public abstract class BiomeSource implements BiomeResolver {
    private final Set<Holder<Biome>> possible;

    protected BiomeSource(List<Holder<Biome>> possible) {
        this.possible = new LinkedHashSet<>(possible);
    }

    public Set<Holder<Biome>> m_207840_() { return possible; }
}
