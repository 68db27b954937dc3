/* Stand-in for Minecraft's WorldGenRegion: the chunks being generated; writes elsewhere are refused. */
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.*;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();
    private ChunkAccess empty;

    /**
     * Status and radius are ignored, so any listed chunk is writable, where Minecraft limits
     * writes to a radius around the centre chunk.
     */
    public WorldGenRegion(ServerLevel level, List<ChunkAccess> chunks, ChunkStatus status, int radius) {
        this.level = level;
        for (ChunkAccess c : chunks) this.chunks.put(c.m_7697_().m_45588_(), c);
    }

    public ServerLevel m_6018_() { return level; }
    @Override public int m_141937_() { return level.m_141937_(); }
    @Override public int m_141928_() { return level.m_141928_(); }
    public BiomeManager m_7062_() { return new BiomeManager(); }

    public boolean m_7232_(int x, int z) { return chunks.containsKey(ChunkPos.m_45589_(x, z)); }

    /**
     * A chunk outside the region gives one shared blank chunk, first built at the first missing
     * position, where Minecraft throws if the chunk is required.
     */
    public ChunkAccess m_6522_(int x, int z, ChunkStatus status, boolean create) {
        ChunkAccess chunk = chunks.get(ChunkPos.m_45589_(x, z));
        if (chunk != null) return chunk;
        if (empty == null) empty = new ProtoChunk(new ChunkPos(x, z), UpgradeData.f_63320_, level, null, null);
        return empty;
    }

    public ChunkAccess m_6325_(int x, int z) { return m_6522_(x, z, ChunkStatus.f_62322_, true); }
    public ChunkAccess m_46865_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return m_151570_(pos) ? Blocks.f_50016_.m_49966_() : m_46865_(pos).m_8055_(pos);
    }

    @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return m_46865_(pos).m_7702_(pos); }

    /** getNoiseBiome: the chunk's biome, or the level generator's where the chunk has none. */
    public Holder<Biome> m_203495_(int x, int y, int z) {
        Holder<Biome> biome = m_7232_(x >> 2, z >> 2) ? m_6325_(x >> 2, z >> 2).m_203495_(x, y, z) : null;
        return biome != null ? biome : m_203675_(x, y, z);
    }

    public Holder<Biome> m_203675_(int x, int y, int z) {
        return level.m_7726_().m_8481_().m_62218_().m_203407_(x, y, z, level.m_7726_().m_214994_().m_224579_());
    }

    /** ensureCanWrite. */
    public boolean m_180807_(BlockPos pos) {
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) && !m_151570_(pos);
    }

    @Override
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!m_180807_(pos)) return false;
        ChunkAccess chunk = m_46865_(pos);
        chunk.m_6978_(pos, state, false);
        if (state.m_60734_() instanceof EntityBlock block) {
            BlockEntity be = block.m_142194_(pos.m_7949_(), state);
            if (be != null) chunk.m_142169_(be);
        }
        return true;
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return m_6325_(x >> 4, z >> 4).m_5885_(type, x & 15, z & 15) + 1;
    }

    /**
     * Drops and the air check are ignored and the block is always set to air, where Minecraft
     * returns false on air and can drop the block's items.
     */
    public boolean m_7740_(BlockPos pos, boolean drops, Entity entity, int recursionLeft) {
        return m_6933_(pos, Blocks.f_50016_.m_49966_(), 3, recursionLeft);
    }

    /**
     * Entities added during generation are dropped, where Minecraft stores them in the chunk.
     */
    public boolean m_7967_(Entity entity) { return false; }

    public boolean m_215159_(ChunkPos pos, int range) { return false; }
}
