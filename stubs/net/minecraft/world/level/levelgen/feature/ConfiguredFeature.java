/* Stand-in for Minecraft's ConfiguredFeature: a block-writing action. */
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ConfiguredFeature<FC, F> {
    public interface Placer {
        boolean place(WorldGenLevel level, RandomSource random, BlockPos origin);
    }

    private final Placer placer;

    public ConfiguredFeature(Placer placer) {
        this.placer = placer;
    }

    public boolean m_224953_(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // The generator is not passed on, while the game hands it to the feature.
        return placer.place(level, random, origin);
    }
}
