/* Stand-in for Minecraft's ChunkAccess: block sections, block entities, biomes of a chunk. */
package net.minecraft.world.level.chunk;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

public abstract class ChunkAccess implements BlockGetter, LightChunk {
    protected final ChunkPos pos;
    private final int minY, height;
    private final BlockState[][] sections;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    @SuppressWarnings("unchecked")
    private final Holder<Biome>[] biomes = new Holder[16];

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor height) {
        this.pos = pos;
        this.minY = height.m_141937_();
        this.height = height.m_141928_();
        this.sections = new BlockState[(this.height + 15) >> 4][];
    }

    public ChunkPos m_7697_() { return pos; }
    @Override public int m_141937_() { return minY; }
    @Override public int m_141928_() { return height; }

    private int index(BlockPos p) { return (p.m_123342_() & 15) << 8 | (p.m_123343_() & 15) << 4 | (p.m_123341_() & 15); }

    @Override
    public BlockState m_8055_(BlockPos p) {
        BlockState[] s = m_151570_(p) ? null : sections[(p.m_123342_() - minY) >> 4];
        BlockState state = s == null ? null : s[index(p)];
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    @Override public FluidState m_6425_(BlockPos p) { return m_8055_(p).m_60819_(); }

    /** setBlockState: returns the previous state; a removed block entity goes with its block. */
    public BlockState m_6978_(BlockPos p, BlockState state, boolean moved) {
        if (m_151570_(p)) return null;
        int si = (p.m_123342_() - minY) >> 4;
        if (sections[si] == null) {
            // Setting air into an empty section returns the given air state without allocating the
            // section, where the game's LevelChunk returns null.
            if (state.m_60795_()) return state;
            sections[si] = new BlockState[4096];
        }
        BlockState old = m_8055_(p);
        sections[si][index(p)] = state;
        if (old.m_60734_() != state.m_60734_()) blockEntities.remove(p.m_7949_());
        return old;
    }

    @Override public BlockEntity m_7702_(BlockPos p) { return blockEntities.get(p.m_7949_()); }
    public void m_142169_(BlockEntity be) { blockEntities.put(be.m_58899_().m_7949_(), be); }
    /**
     * This does nothing, while the game removes the block entity at that position.
     */
    public void m_8114_(BlockPos p) {}

    /** getHeight: y of the highest block the heightmap type counts in local column x/z, or minY - 1. */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = minY + height - 1; y >= minY; y--) {
            if (type.counts(m_8055_(p.m_122178_(pos.m_45604_() + (x & 15), y, pos.m_45605_() + (z & 15))))) return y;
        }
        return minY - 1;
    }

    /** fillBiomesFromNoise: one biome per 4x4 column cell, sampled at sea height. */
    public void m_183442_(BiomeResolver resolver, Climate.Sampler sampler) {
        // Only one layer is kept, at quart y 16, and lookups ignore qy, while the game keeps
        // biomes per section and height.
        for (int i = 0; i < 16; i++) {
            biomes[i] = resolver.m_203407_((pos.f_45578_ << 2) + (i & 3), 16, (pos.f_45579_ << 2) + (i >> 2), sampler);
        }
    }

    /** getNoiseBiome (quart coordinates). */
    public Holder<Biome> m_203495_(int qx, int qy, int qz) { return biomes[(qz & 3) << 2 | (qx & 3)]; }
}
