/* Stand-in for Minecraft's PlacedFeature: a feature tried count times per chunk. */
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.core.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class PlacedFeature {
    private final Holder<ConfiguredFeature<?, ?>> feature;
    private final int count;

    public PlacedFeature(Holder<ConfiguredFeature<?, ?>> feature, int count) {
        this.feature = feature;
        this.count = count;
    }

    /**
     * Positions here come from a fixed count, with ocean-floor height inside the chunk. In
     * Minecraft, the feature's placement modifiers decide them.
     */
    public boolean m_226377_(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos chunkOrigin) {
        boolean placed = false;
        for (int i = 0; i < count; i++) {
            int x = chunkOrigin.m_123341_() + 2 + random.m_188503_(12), z = chunkOrigin.m_123343_() + 2 + random.m_188503_(12);
            placed |= feature.m_203334_().m_224953_(level, generator, random, new BlockPos(x, level.m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z), z));
        }
        return placed;
    }
}
