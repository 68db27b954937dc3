/* Stand-in for Minecraft's ChunkGenerator: fills chunks, heights, nearest structure. */
package net.minecraft.world.level.chunk;

import java.util.concurrent.*;
import com.mojang.datafixers.util.Pair;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.*;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.*;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.*;

public abstract class ChunkGenerator {
    protected final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource m_62218_() { return biomeSource; }

    public abstract int m_6337_();

    public abstract int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random);

    public abstract CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random, StructureManager structures, ChunkAccess chunk);

    /** findNearestMapStructure: searches each set's grid ring by ring out to radius chunks; the answer is the start chunk's corner at y 0. */
    public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> structures, BlockPos pos, int radius, boolean skipKnown) {
        // skipKnown is ignored here, while the game uses it to pass over structure starts that
        // earlier searches already found.
        Pair<BlockPos, Holder<Structure>> best = null;
        long bestDist = Long.MAX_VALUE;
        long seed = level.m_7328_();
        RandomState random = level.m_7726_().m_214994_();
        for (StructureSet set : level.m_9598_().m_175515_(Registries.f_256998_)) {
            if (set.f_210003_().stream().noneMatch(e -> structures.m_203333_(e.f_210026_()) && canGenerate(e.f_210026_().m_203334_()))) continue;
            StructureSet.Grid grid = set.f_210004_();
            int cellX = Math.floorDiv(pos.m_123341_() >> 4, grid.spacing()), cellZ = Math.floorDiv(pos.m_123343_() >> 4, grid.spacing());
            int hitRing = -1;
            for (int r = 0; r <= radius / grid.spacing() + 1 && (hitRing < 0 || r <= hitRing + 1); r++) {
                for (int dx = -r; dx <= r; dx++) {
                    for (int dz = -r; dz <= r; dz++) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                        ChunkPos chunk = grid.startChunk(seed, cellX + dx, cellZ + dz);
                        Holder<Structure> holder = set.pick(seed, chunk);
                        if (!structures.m_203333_(holder)) continue;
                        StructureStart start = holder.m_203334_().m_226596_(level.m_9598_(), this, biomeSource, random,
                                level.m_215082_(), seed, chunk, 0, level, b -> true);
                        if (!start.m_73603_()) continue;
                        long ddx = chunk.m_45604_() - pos.m_123341_(), ddz = chunk.m_45605_() - pos.m_123343_();
                        if (hitRing < 0) hitRing = r;
                        if (ddx * ddx + ddz * ddz < bestDist) {
                            bestDist = ddx * ddx + ddz * ddz;
                            best = Pair.of(new BlockPos(chunk.m_45604_(), 0, chunk.m_45605_()), holder);
                        }
                    }
                }
            }
        }
        return best;
    }

    private boolean canGenerate(Structure structure) {
        return biomeSource.m_207840_().stream().anyMatch(structure.m_226559_()::m_203333_);
    }
}
