/*
 * Stands in as a WorldGenRegion for building a preview. Each chunk column that touches bounds is
 * backed by its own empty ProtoChunk, created on first access. Columns outside bounds share one
 * empty chunk, and writes to them are refused. Every biome query returns the single given biome. A
 * cap of 512 chunks, a cap of 750000 writes and a caller-supplied check run every 1024 writes each
 * abort a run by throwing CancellationException. Entities are never added, and the reported height
 * is never below ground.
 */
package com.garlania.tudigong.preview;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.UpgradeData;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

final class PreviewRegion extends WorldGenRegion {
    private static final int MAX_WRITES = 750000;
    private static final int MAX_CHUNKS = 512;

    /**
     * Called periodically during writes; it aborts the whole run by throwing.
     */
    private final Runnable check;
    private int writes;
    /**
     * Keyed by packed chunk position; holds every in-bounds chunk touched so far.
     */
    private final Map<Long, ProtoChunk> chunks = new HashMap<>();
    private final Holder<Biome> biome;
    private final BoundingBox bounds;
    private final int ground;
    /**
     * Shared by all out-of-bounds columns and never stored in chunks, so those reads see empty
     * contents.
     */
    private final ProtoChunk outside;
    private final boolean trackWrites;
    /**
     * Keyed by packed block position and returned live by writtenBlocks. It holds the latest state
     * of each tracked position, except positions whose latest state satisfied m_60795_.
     */
    private final Long2ObjectOpenHashMap<BlockState> written = new Long2ObjectOpenHashMap<>();

    PreviewRegion(ServerLevel level, ChunkPos center, Holder<Biome> biome, BoundingBox bounds,
                  int ground, boolean trackWrites, Runnable check) {
        // The parent region gets one empty chunk at center and radius 0; real storage comes from
        // chunks through the m_6522_ override.
        super(level, List.of(empty(level, center)), ChunkStatus.f_62322_, 0);
        this.biome = biome;
        this.bounds = bounds;
        this.ground = ground;
        this.trackWrites = trackWrites;
        this.check = check;
        this.outside = empty(level, center);
    }

    private static ProtoChunk empty(ServerLevel level, ChunkPos pos) {
        return new ProtoChunk(pos, UpgradeData.f_63320_, level,
                level.m_9598_().m_175515_(Registries.f_256952_), null);
    }

    Long2ObjectOpenHashMap<BlockState> writtenBlocks() {
        return written;
    }

    @Override
    public boolean m_7232_(int x, int z) {
        // Tests the whole 16x16 column. Chunk x=2 covers block x 32..47, so it counts if any part
        // of that span meets bounds.
        return bounds.m_71019_(x << 4, z << 4, (x << 4) + 15, (z << 4) + 15);
    }

    @Override
    public ChunkAccess m_6522_(int x, int z, ChunkStatus status, boolean create) {
        if (!m_7232_(x, z)) {
            return outside;
        }
        // If computeIfAbsent throws, nothing is added. With 512 chunks already stored, the next
        // new position throws and ends the run.
        return chunks.computeIfAbsent(ChunkPos.m_45589_(x, z), ignored -> {
            if (chunks.size() >= MAX_CHUNKS) {
                throw new CancellationException("Preview chunk limit exceeded");
            }
            return empty(m_6018_(), new ChunkPos(x, z));
        });
    }

    @Override
    public Holder<Biome> m_203495_(int x, int y, int z) {
        return biome;
    }

    @Override
    public Holder<Biome> m_203675_(int x, int y, int z) {
        return biome;
    }

    @Override
    public boolean m_180807_(BlockPos pos) {
        // Writes and block-entity lookups are allowed only here: inside bounds and not m_151570_.
        return bounds.m_71051_(pos) && !m_151570_(pos);
    }

    @Override
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Counted before the bounds test, so refused out-of-bounds writes still use up the budget.
        if (++writes > MAX_WRITES) {
            throw new CancellationException("Preview write limit exceeded");
        }
        // Runs check on every 1024th write (writes 1024, 2048, ...), limiting how often it is
        // called.
        if ((writes & 1023) == 0) {
            check.run();
        }
        if (!m_180807_(pos)) {
            return false;
        }
        var chunk = m_46865_(pos);
        chunk.m_6978_(pos, state, false);
        // Only positions that pass m_180807_ reach this point, so chunk is always one of the
        // stored in-bounds chunks.
        chunk.m_8114_(pos);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            try {
                var be = entityBlock.m_142194_(pos, state);
                if (be != null) {
                    chunk.m_142169_(be);
                }
            } catch (RuntimeException ignored) {
                // Block entities that fail to be created are skipped.
            }
        }
        if (trackWrites) {
            long key = pos.m_121878_();
            // Writing an m_60795_ state removes the entry, so a block placed and later cleared
            // leaves no trace.
            if (state.m_60795_()) {
                written.remove(key);
            } else {
                written.put(key, state);
            }
        }
        return true;
    }

    @Nullable
    public BlockEntity getCapturedBlockEntity(BlockPos pos) {
        if (!m_180807_(pos)) {
            return null;
        }
        // Returns null for positions outside the writable area, without touching any chunk.
        return m_46865_(pos).m_7702_(pos);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // Height is clamped up to ground. With ground 64 and an empty column reporting a lower
        // value, the result is 64.
        return Math.max(ground, super.m_6924_(type, x, z));
    }

    @Override
    public boolean m_7740_(BlockPos pos, boolean drops, Entity entity, int recursionLeft) {
        // The drops flag and entity are ignored. Destroying becomes an ordinary write of
        // Blocks.f_50016_'s default state, so it counts toward the write limit and the tracking.
        return m_6933_(pos, Blocks.f_50016_.m_49966_(), 0, recursionLeft);
    }

    @Override
    public boolean m_7967_(Entity entity) {
        return false;
    }

    @Override
    public boolean m_215159_(ChunkPos pos, int range) {
        return false;
    }
}
