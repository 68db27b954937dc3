/* Stand-in for Minecraft's FlatLevelSource: layers from the bottom, one biome. */
package net.minecraft.world.level.levelgen;

import java.util.concurrent.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.*;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

public class FlatLevelSource extends ChunkGenerator {
    private final FlatLevelGeneratorSettings settings;

    public FlatLevelSource(FlatLevelGeneratorSettings settings) {
        super(new FixedBiomeSource(settings.biome));
        this.settings = settings;
    }

    @Override public int m_6337_() { return -63; }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        // The heightmap type is ignored here, while the game returns the top of the highest layer
        // the type counts.
        return height.m_141937_() + settings.states.size();
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random, StructureManager structures, ChunkAccess chunk) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int i = 0; i < settings.states.size() && chunk.m_141937_() + i < chunk.m_151558_(); i++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) chunk.m_6978_(p.m_122178_(chunk.m_7697_().m_45604_() + x, chunk.m_141937_() + i, chunk.m_7697_().m_45605_() + z), settings.states.get(i), false);
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }
}
