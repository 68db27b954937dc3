/*
 * Builds a compact block snapshot (PreviewData) of either a structure or a biome by running world
 * generation into a PreviewRegion, while every call that touches the live level is handed to the
 * server thread through onServer. The structure path builds a one-layer flat generator and tries
 * up to four start positions, placing pieces chunk by chunk. buildStructureSnapshot then crops the
 * written blocks to a span and block budget. The biome path generates a 2x2-chunk noise area with
 * a fixed biome, decorates it, and slices a 20x20 column to a height window. Both paths end in
 * finishSnapshot, which sorts, packs, compresses and size-checks the result. Any failure or
 * oversize returns null, and the cancellation runnable is polled throughout.
 */
package com.garlania.tudigong.preview;

import com.garlania.tudigong.network.packet.client.PreviewData;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.EndFeatures;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.biome.TheEndBiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public final class PreviewCapture {
    /**
     * Per-axis cap, in blocks, on the structure snapshot box; an extent above it is recentred to
     * exactly this many blocks.
     */
    private static final int MAX_SPAN = PreviewData.MAX_SPAN;
    /**
     * Budget of visible blocks in a structure snapshot; it drives the crop loop and also bounds
     * the size of the encoded array.
     */
    private static final int MAX_BLOCKS = PreviewData.MAX_BLOCKS;
    /**
     * Side length in blocks of the square biome diorama; both the crop and hasTerrain use it.
     */
    private static final int BIOME_DIORAMA_SIZE = 20;
    /**
     * Upper bound on the height of the biome snapshot window.
     */
    private static final int BIOME_MAX_HEIGHT = 48;

    private PreviewCapture() {
    }

    /**
     * The cancellation runnable can only stop work by throwing an unchecked exception, which then
     * propagates out of capture. Because the seed comes only from the id string, the same id
     * always yields the same generation seed. An unknown biome or structure id returns null.
     */
    public static PreviewData capture(ServerLevel level, ResourceLocation id, boolean structure, Runnable cancellation) {
        // The int hash is widened to long before the multiply, so the product wraps in 64 bits
        // rather than 32.
        long seed = id.toString().hashCode() * 341873128712L + 132897987541L;
        Registry<Biome> biomes = level.m_9598_().m_175515_(Registries.f_256952_);
        if (!structure) {
            return biomes.m_203636_(ResourceKey.m_135785_(Registries.f_256952_, id))
                    .map(holder -> captureBiome(level, id, holder, seed, cancellation))
                    .orElse(null);
        }
        Structure target = level.m_9598_().m_175515_(Registries.f_256944_).m_7745_(id);
        return target == null ? null : captureStructure(level, target, biomes, seed, cancellation);
    }

    private static PreviewData captureStructure(ServerLevel level, Structure structure, Registry<Biome> biomes, long seed, Runnable cancellation) {
        // Uses the first biome the structure allows, or a fixed fallback biome when that set is
        // empty; the flat generator and the snapshot's biome id both come from it.
        Holder<Biome> representativeBiome = structure.m_226559_().m_203614_().findFirst()
                .orElseGet(() -> biomes.m_246971_(Biomes.f_48202_));
        ResourceLocation biomeId = representativeBiome.m_203543_()
                .map(ResourceKey::m_135782_)
                .orElse(PreviewData.DEFAULT_BIOME);
        FlatLevelGeneratorSettings flatSettings = new FlatLevelGeneratorSettings(Optional.empty(), representativeBiome, List.of());
        // Read on the server thread; the anonymous generator below reports this value.
        int seaLevel = onServer(level, cancellation, level::m_5736_);
        // One above sea level, clamped into the level's build range. For example, sea level 63
        // with minimum -64 gives surface 64. The single layer is then surface - min = 128 blocks
        // thick, filling -64..63.
        int surface = Mth.m_14045_(seaLevel + 1, level.m_141937_(), level.m_151558_() - 1);
        flatSettings.m_70401_().add(new FlatLayerInfo(surface - level.m_141937_(), Blocks.f_50069_));
        flatSettings.m_70403_();
        // Overrides the sea-level query so structure placement sees the level's real sea level
        // instead of the flat settings' own value.
        FlatLevelSource generator = new FlatLevelSource(flatSettings) {
            @Override
            public int m_6337_() {
                return seaLevel;
            }
        };
        // Each attempt uses chunk (3a, 5a) and seed + a, so the positions run (0,0), (3,5),
        // (6,10), (9,15). The first attempt that produces a non-empty snapshot is returned.
        for (int attempt = 0; attempt < 4; attempt++) {
            cancellation.run();
            ChunkPos chunkPos = new ChunkPos(attempt * 3, attempt * 5);
            long attemptSeed = seed + attempt;
            // The biome predicate accepts every holder, so placement never fails on a biome check.
            StructureStart start = onServer(level, cancellation, () -> structure.m_226596_(level.m_9598_(), generator, generator.m_62218_(),
                    level.m_7726_().m_214994_(), level.m_215082_(), attemptSeed, chunkPos, 0, level, holder -> true));
            // An invalid start only moves on to the next attempt.
            if (!start.m_73603_()) {
                continue;
            }
            BoundingBox box = start.m_73601_();
            // Oversized results abandon the whole capture at once instead of trying another
            // attempt: spans above 768 blocks, or more than 2048 pieces.
            if (box.m_71056_() > 768 || box.m_71058_() > 768 || start.m_73602_().size() > 2_048) {
                return null;
            }
            // The region records what placement writes. It is told the flat surface height and the
            // structure mode flag.
            PreviewRegion region = onServer(level, cancellation, () -> new PreviewRegion(level, chunkPos, representativeBiome, box, surface, true, cancellation));
            StructureManager structureManager = onServer(level, cancellation, () -> level.m_215010_().m_220468_(region));
            int placedChunks = 0;
            // An arithmetic shift by 4 floors block coordinates to chunk coordinates, negatives
            // included. For example, x from -5 to 20 covers chunks -1..1.
            for (int chunkZ = box.m_162398_() >> 4; chunkZ <= box.m_162401_() >> 4; chunkZ++) {
                for (int chunkX = box.m_162395_() >> 4; chunkX <= box.m_162399_() >> 4; chunkX++) {
                    cancellation.run();
                    ChunkPos current = new ChunkPos(chunkX, chunkZ);
                    // Full-height column for this chunk; pieces are placed clipped to it.
                    BoundingBox chunkBox = new BoundingBox(current.m_45604_(), level.m_141937_(), current.m_45605_(),
                            current.m_45608_(), level.m_151558_() - 1, current.m_45609_());
                    // Chunks that no piece box intersects are skipped and do not count toward the
                    // 512-chunk cap.
                    if (start.m_73602_().stream().noneMatch(piece -> piece.m_73547_().m_71049_(chunkBox))) {
                        continue;
                    }
                    placedChunks++;
                    if (placedChunks > 512) {
                        return null;
                    }
                    onServer(level, cancellation, () -> {
                        // The per-chunk random is seeded from the attempt seed XOR the chunk's
                        // long key, so each chunk's placement does not depend on the order the
                        // loop visits chunks.
                        start.m_226850_(region, structureManager, generator, RandomSource.m_216335_(attemptSeed ^ current.m_45588_()), chunkBox, current);
                        return null;
                    });
                }
            }
            // A null or empty snapshot falls through to the next attempt.
            PreviewData structurePreview = buildStructureSnapshot(level, region, biomeId, cancellation);
            if (structurePreview != null && !structurePreview.isEmpty()) {
                return structurePreview;
            }
        }
        return null;
    }

    private static PreviewData buildStructureSnapshot(ServerLevel level, PreviewRegion region, ResourceLocation biomeId, Runnable cancellation) {
        // Keys are packed BlockPos longs and are decoded with the BlockPos helpers below.
        Long2ObjectOpenHashMap<BlockState> blocks = region.writtenBlocks();
        if (blocks.isEmpty()) {
            return null;
        }

        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        int visibleBlocks = 0;
        int scanned = 0;
        // First pass: bounding box and count of visible blocks only, so air and the excluded
        // blocks never widen the box.
        for (var entry : blocks.long2ObjectEntrySet()) {
            scanned++;
            // Masking with 0xFFF polls cancellation once every 4096 entries, which keeps large
            // maps responsive.
            if ((scanned & 0xFFF) == 0) {
                cancellation.run();
            }
            BlockState state = entry.getValue();
            if (!isVisibleBlock(state, true)) {
                continue;
            }
            long key = entry.getLongKey();
            int x = BlockPos.m_121983_(key);
            int y = BlockPos.m_122008_(key);
            int z = BlockPos.m_122015_(key);
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            minZ = Math.min(minZ, z);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
            maxZ = Math.max(maxZ, z);
            visibleBlocks++;
        }
        if (visibleBlocks == 0) {
            return null;
        }

        // Worked example: minX 0 and maxX 299 span 300, which exceeds 224. The centre is 149, so
        // minX becomes 37 and maxX becomes 260, keeping exactly 224 columns around the middle.
        int centerX = (minX + maxX) / 2;
        int centerY = (minY + maxY) / 2;
        int centerZ = (minZ + maxZ) / 2;
        if (maxX - minX + 1 > MAX_SPAN) {
            minX = centerX - MAX_SPAN / 2;
            maxX = minX + MAX_SPAN - 1;
        }
        if (maxY - minY + 1 > MAX_SPAN) {
            minY = centerY - MAX_SPAN / 2;
            maxY = minY + MAX_SPAN - 1;
        }
        if (maxZ - minZ + 1 > MAX_SPAN) {
            minZ = centerZ - MAX_SPAN / 2;
            maxZ = minZ + MAX_SPAN - 1;
        }

        // Shrink the longer horizontal side until the block budget fits.
        BoundingBox limits = new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
        // countInside stops at MAX_BLOCKS + 1, so each test is bounded. Ties crop X, and Y is
        // never cropped. For example, a 224-wide X side loses 18 at each end and becomes 188 wide.
        while (countInside(blocks, limits, cancellation) > MAX_BLOCKS) {
            boolean cropX = limits.m_71056_() >= limits.m_71058_();
            int xInset = cropX ? Math.max(1, limits.m_71056_() / 12) : 0;
            int zInset = cropX ? 0 : Math.max(1, limits.m_71058_() / 12);
            limits = new BoundingBox(limits.m_162395_() + xInset, limits.m_162396_(), limits.m_162398_() + zInset,
                    limits.m_162399_() - xInset, limits.m_162400_(), limits.m_162401_() - zInset);
        }

        // Final snapshot dimensions; local coordinates below are measured from this box's minimum
        // corner.
        int width = limits.m_71056_();
        int height = limits.m_71057_();
        int depth = limits.m_71058_();
        // Maps a global block state id to its index in the local palette; the default -1 marks a
        // state not seen yet.
        Int2IntOpenHashMap statePalette = new Int2IntOpenHashMap();
        statePalette.defaultReturnValue(-1);
        IntArrayList states = new IntArrayList();
        List<CompoundTag> entities = new ArrayList<>();
        // After cropping at most MAX_BLOCKS visible blocks lie inside the limits, so this length
        // is enough; the break further down still stops at the end.
        long[] encoded = new long[Math.min(visibleBlocks, MAX_BLOCKS)];
        int encodedCount = 0;
        int blockEntityCount = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        scanned = 0;
        for (var entry : blocks.long2ObjectEntrySet()) {
            scanned++;
            if ((scanned & 0xFFF) == 0) {
                cancellation.run();
            }
            BlockState state = entry.getValue();
            if (!isVisibleBlock(state, true)) {
                continue;
            }
            long key = entry.getLongKey();
            int x = BlockPos.m_121983_(key);
            int y = BlockPos.m_122008_(key);
            int z = BlockPos.m_122015_(key);
            // The mutable position is set here and reused for the block entity lookup below.
            if (!limits.m_71051_(cursor.m_122178_(x, y, z))) {
                continue;
            }
            int blockId = Block.m_49956_(state);
            int stateIndex = statePalette.get(blockId);
            if (stateIndex < 0) {
                // The palette is capped at 4096 states, so indices always fit in the low 16 bits.
                // Blocks whose new state would exceed the cap are dropped, while blocks of already
                // known states are still kept.
                if (states.size() >= PreviewData.MAX_PALETTE) {
                    continue;
                }
                stateIndex = states.size();
                statePalette.put(blockId, stateIndex);
                states.add(blockId);
            }
            int localX = x - limits.m_162395_();
            int localY = y - limits.m_162396_();
            int localZ = z - limits.m_162398_();
            int local = PreviewData.pack(localX, localY, localZ);
            // Packed position in the upper bits, palette index in the lower 16 bits.
            encoded[encodedCount++] = ((long) local << 16) | (stateIndex & 0xFFFFL);

            // Short-circuiting means only states that carry a block entity are counted, and only
            // the first 256 of those get a lookup.
            if (state.m_155947_() && blockEntityCount++ < PreviewData.MAX_BLOCK_ENTITIES) {
                BlockEntity blockEntity = region.getCapturedBlockEntity(cursor);
                if (blockEntity != null) {
                    // The block entity is serialized on the server thread and tagged with the
                    // snapshot-local position.
                    CompoundTag compound = onServer(level, cancellation, () -> sanitizeBlockEntity(blockEntity, level, localX, localY, localZ));
                    addBlockEntity(entities, compound);
                }
            }
            if (encodedCount >= encoded.length) {
                break;
            }
        }

        if (encodedCount == 0) {
            return null;
        }
        return finishSnapshot(biomeId, width, height, depth, states, encoded, encodedCount, entities);
    }

    private static PreviewData captureBiome(ServerLevel level, ResourceLocation biomeId, Holder<Biome> biome, long seed, Runnable cancellation) {
        // Reuses the level's own noise settings when its generator is noise-based and its biome
        // source can produce this biome. Otherwise two biome tag checks choose a fallback settings
        // key, with a third key as the default.
        Holder<NoiseGeneratorSettings> noiseSettings = onServer(level, cancellation, () -> {
            ChunkGenerator generator = level.m_7726_().m_8481_();
            if (generator instanceof NoiseBasedChunkGenerator noiseGenerator && generator.m_62218_().m_207840_().contains(biome)) {
                return noiseGenerator.m_224341_();
            }

            ResourceKey<NoiseGeneratorSettings> fallback = biome.m_203656_(BiomeTags.f_207612_)
                    ? NoiseGeneratorSettings.f_64434_
                    : biome.m_203656_(BiomeTags.f_215818_) ? NoiseGeneratorSettings.f_64435_ : NoiseGeneratorSettings.f_64432_;
            return level.m_9598_().m_175515_(Registries.f_256932_).m_246971_(fallback);
        });
        // A fixed biome source makes every column of the generated area this biome.
        NoiseBasedChunkGenerator generator = new NoiseBasedChunkGenerator(new FixedBiomeSource(biome), noiseSettings);
        Registry<Biome> biomes = level.m_9598_().m_175515_(Registries.f_256952_);
        RandomState random = RandomState.m_255302_(noiseSettings.m_203334_(), level.m_9598_().m_255025_(Registries.f_256865_), seed);
        // End-type settings search the End biome layout for a matching spot; every other setting
        // probes terrain height instead.
        ChunkPos sample = noiseSettings.m_203565_(NoiseGeneratorSettings.f_64435_)
                ? findEndSample(biomeId, TheEndBiomeSource.m_254978_(biomes.m_255303_()), random, cancellation)
                : findSurfaceSample(level, biome, generator, random, cancellation);
        int minChunkX = sample.f_45578_;
        int minChunkZ = sample.f_45579_;
        int originX = minChunkX << 4;
        int originZ = minChunkZ << 4;
        // Covers the sample chunk and its +X/+Z neighbours, 32x32 blocks at full height. For
        // example, sample chunk (3,3) gives blocks 48..79 on both axes.
        BoundingBox box = new BoundingBox(originX, level.m_141937_(), originZ,
                originX + 31, level.m_151558_() - 1, originZ + 31);
        PreviewRegion region = onServer(level, cancellation, () -> new PreviewRegion(level, sample, biome, box, level.m_141937_(), false, cancellation));
        StructureManager structureManager = onServer(level, cancellation, () -> level.m_215010_().m_220468_(region));
        WorldGenerationContext context = new WorldGenerationContext(generator, region);

        // For each of the 2x2 chunks, biomes are filled first, then the noise-fill future is
        // awaited with polling. On the server thread the surface is built, the status advanced and
        // the heightmaps primed. The heightmap reads further down rely on that priming.
        for (int chunkZ = 0; chunkZ < 2; chunkZ++) {
            for (int chunkX = 0; chunkX < 2; chunkX++) {
                cancellation.run();
                ChunkAccess chunk = region.m_6325_(minChunkX + chunkX, minChunkZ + chunkZ);
                chunk.m_183442_(generator.m_62218_(), random.m_224579_());
                await(generator.m_213974_(Util.m_183991_(), Blender.m_190153_(), random, structureManager, chunk), cancellation);
                onServer(level, cancellation, () -> {
                    generator.m_224261_(chunk, context, random, structureManager, region.m_7062_(), biomes, Blender.m_190153_());
                    ((ProtoChunk) chunk).m_7150_(ChunkStatus.f_62320_);
                    Heightmap.m_64256_(chunk, EnumSet.of(Heightmap.Types.WORLD_SURFACE, Heightmap.Types.OCEAN_FLOOR,
                            Heightmap.Types.MOTION_BLOCKING, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES));
                    return null;
                });
            }
        }

        // Feature lists are indexed by decoration step ordinal, which the step loop below relies
        // on.
        List<HolderSet<PlacedFeature>> features = biome.m_203334_().m_47536_().m_47818_();
        // End-type settings decorate from RAW_GENERATION; other settings start at
        // LOCAL_MODIFICATIONS, skipping the earlier steps.
        int firstDecorationStep = noiseSettings.m_203565_(NoiseGeneratorSettings.f_64435_)
                ? GenerationStep.Decoration.RAW_GENERATION.ordinal()
                : GenerationStep.Decoration.LOCAL_MODIFICATIONS.ordinal();
        for (int chunkZ = 0; chunkZ < 2; chunkZ++) {
            for (int chunkX = 0; chunkX < 2; chunkX++) {
                // Addition binds tighter than the shift, so this is (minChunkX + chunkX) << 4, the
                // chunk's minimum block X.
                int chunkBlockX = minChunkX + chunkX << 4;
                int chunkBlockZ = minChunkZ + chunkZ << 4;
                BlockPos chunkOrigin = new BlockPos(chunkBlockX, level.m_141937_(), chunkBlockZ);
                onServer(level, cancellation, () -> {
                    // The decoration seed comes from the base seed and the chunk's block origin.
                    // Each feature is reseeded with its index and step, so one feature's random
                    // use never shifts another's.
                    WorldgenRandom featureRandom = new WorldgenRandom(new LegacyRandomSource(seed));
                    long decorationSeed = featureRandom.m_64690_(seed, chunkBlockX, chunkBlockZ);
                    for (int step = firstDecorationStep; step < features.size(); step++) {
                        // Ore features are skipped for every biome.
                        if (step == GenerationStep.Decoration.UNDERGROUND_ORES.ordinal()) {
                            continue;
                        }
                        int featureIndex = 0;
                        for (Holder<PlacedFeature> feature : features.get(step)) {
                            cancellation.run();
                            featureRandom.m_190064_(decorationSeed, featureIndex++, step);
                            // A failing feature is ignored so one bad feature does not abort the
                            // preview. CancellationException is itself a RuntimeException, so it
                            // is caught first and rethrown to keep cancellation working.
                            try {
                                feature.m_203334_().m_226377_(region, generator, featureRandom, chunkOrigin);
                            } catch (CancellationException exception) {
                                throw exception;
                            } catch (RuntimeException ignored) {
                            }
                        }
                    }
                    return null;
                });
            }
        }

        // Insets the 20x20 crop 6 blocks into the 32x32 area, leaving a margin on every side. For
        // example, origin 48 gives a crop of 54..73.
        int cropMinX = originX + 6;
        int cropMinZ = originZ + 6;
        int cropMaxX = cropMinX + BIOME_DIORAMA_SIZE - 1;
        int cropMaxZ = cropMinZ + BIOME_DIORAMA_SIZE - 1;
        // For this one biome id, if the generated crop has no terrain at all, a single island
        // feature is placed near the crop's middle.
        if (biomeId.equals(Biomes.f_48162_.m_135782_()) && !hasTerrain(region, cropMinX, cropMinZ)) {
            onServer(level, cancellation, () -> {
                Holder.Reference<ConfiguredFeature<?, ?>> islands = level.m_9598_().m_175515_(Registries.f_256911_)
                        .m_246971_(EndFeatures.f_194986_);
                islands.m_203334_().m_224953_(region, generator, RandomSource.m_216335_(seed), new BlockPos(cropMinX + 10, 59, cropMinZ + 10));
                return null;
            });
        }

        // Both bounds start from the opposite extreme, so any real column moves them. Ocean floor
        // values below the minimum build height are ignored.
        int sampledMaxY = level.m_141937_();
        int sampledMinY = level.m_151558_();
        for (int z = cropMinZ; z <= cropMaxZ; z++) {
            for (int x = cropMinX; x <= cropMaxX; x++) {
                ChunkAccess chunk = region.m_6325_(x >> 4, z >> 4);
                int localX = x & 15;
                int localZ = z & 15;
                sampledMaxY = Math.max(sampledMaxY, chunk.m_5885_(Heightmap.Types.WORLD_SURFACE, localX, localZ));
                int floor = chunk.m_5885_(Heightmap.Types.OCEAN_FLOOR, localX, localZ);
                if (floor >= level.m_141937_()) {
                    sampledMinY = Math.min(sampledMinY, floor);
                }
            }
        }
        // Applies to one particular settings key, or to any level whose dimension type sets this
        // flag.
        if (noiseSettings.m_203565_(NoiseGeneratorSettings.f_64434_) || level.m_6042_().f_63856_()) {
            // Pick the most open layer below the ceiling as the top of the view.
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            int mostOpen = -1;
            int seaLevel = noiseSettings.m_203334_().f_64444_();
            // The scan stops 8 below the highest surface, and never more than 52 above sea level.
            int scanMaxY = Math.min(sampledMaxY - 8, seaLevel + 52);
            for (int y = Math.max(level.m_141937_() + 12, seaLevel + 6); y <= scanMaxY; y++) {
                int open = 0;
                for (int z = cropMinZ; z <= cropMaxZ; z += 3) {
                    for (int x = cropMinX; x <= cropMaxX; x += 3) {
                        if (region.m_8055_(cursor.m_122178_(x, y, z)).m_60795_()) {
                            open++;
                        }
                    }
                }
                // The comparison uses >=, so among equally open layers the highest one wins. Each
                // layer is scored on a 7x7 grid of samples taken every third block.
                if (open >= mostOpen) {
                    mostOpen = open;
                    sampledMaxY = y;
                }
            }
            // The bottom sits 4 below sea level or 22 below the chosen top, whichever is lower,
            // but never below the build limit.
            sampledMinY = Math.max(level.m_141937_(), Math.min(seaLevel - 4, sampledMaxY - 22));
        }
        // Keeps at least 6 blocks below the top and at most a 48-block window. Example:
        // sampledMaxY 80 and sampledMinY 50 give minY = min(74, max(45, 33)) = 45 and maxY =
        // min(81, 92) = 81, for a height of 37.
        int minY = Math.max(level.m_141937_(), Math.min(sampledMaxY - 6, Math.max(sampledMinY - 5, sampledMaxY - BIOME_MAX_HEIGHT + 1)));
        int maxY = Math.min(level.m_151558_() - 1, Math.min(sampledMaxY + 1, minY + BIOME_MAX_HEIGHT - 1));

        int width = BIOME_DIORAMA_SIZE;
        int height = maxY - minY + 1;
        int depth = BIOME_DIORAMA_SIZE;
        Int2IntOpenHashMap statePalette = new Int2IntOpenHashMap();
        statePalette.defaultReturnValue(-1);
        IntArrayList states = new IntArrayList();
        List<CompoundTag> entities = new ArrayList<>();
        // Sized to the whole crop volume, so the encoded array can never overflow.
        long[] encoded = new long[width * height * depth];
        int encodedCount = 0;
        int blockEntityCount = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // The loop order is free to change, because finishSnapshot sorts the entries.
        for (int z = cropMinZ; z <= cropMaxZ; z++) {
            cancellation.run();
            for (int y = minY; y <= maxY; y++) {
                for (int x = cropMinX; x <= cropMaxX; x++) {
                    cursor.m_122178_(x, y, z);
                    BlockState state = region.m_8055_(cursor);
                    if (!isVisibleBlock(state, false)) {
                        continue;
                    }
                    int blockId = Block.m_49956_(state);
                    int index = statePalette.get(blockId);
                    if (index < 0) {
                        if (states.size() >= PreviewData.MAX_PALETTE) {
                            continue;
                        }
                        index = states.size();
                        statePalette.put(blockId, index);
                        states.add(blockId);
                    }
                    int localX = x - cropMinX;
                    int localY = y - minY;
                    int localZ = z - cropMinZ;
                    int local = PreviewData.pack(localX, localY, localZ);
                    encoded[encodedCount++] = ((long) local << 16) | (index & 0xFFFFL);
                    if (state.m_155947_() && blockEntityCount++ < PreviewData.MAX_BLOCK_ENTITIES) {
                        BlockEntity blockEntity = region.getCapturedBlockEntity(cursor);
                        if (blockEntity != null) {
                            CompoundTag compound = onServer(level, cancellation, () -> sanitizeBlockEntity(blockEntity, level, localX, localY, localZ));
                            addBlockEntity(entities, compound);
                        }
                    }
                }
            }
        }
        if (encodedCount == 0) {
            return null;
        }
        return finishSnapshot(biomeId, width, height, depth, states, encoded, encodedCount, entities);
    }

    private static PreviewData finishSnapshot(ResourceLocation biome, int width, int height, int depth, IntArrayList states, long[] encoded, int encodedCount, List<CompoundTag> entities) {
        // The position sits in the upper bits, so sorting the combined longs orders entries by
        // packed position first; the split below then yields parallel arrays in that order.
        Arrays.sort(encoded, 0, encodedCount);
        int[] packed = new int[encodedCount];
        int[] paletteIndices = new int[encodedCount];
        for (int i = 0; i < encodedCount; i++) {
            long value = encoded[i];
            packed[i] = (int) (value >>> 16);
            paletteIndices[i] = (int) (value & 0xFFFFL);
        }

        try {
            byte[] blocks = PreviewData.compressBlocks(packed, paletteIndices, encodedCount);
            // Compressed payloads above 614400 bytes are rejected, as is any IOException from
            // compression.
            if (blocks.length > PreviewData.MAX_COMPRESSED_BYTES) {
                return null;
            }
            return new PreviewData(0, biome, width, height, depth,
                    encodedCount, states.toIntArray(), blocks, entities);
        } catch (IOException exception) {
            return null;
        }
    }

    /**
     * Air and null states are never visible. In structure mode, three specific block types are
     * also treated as invisible, so they affect neither the bounds nor the output.
     */
    private static boolean isVisibleBlock(BlockState state, boolean structure) {
        if (state == null || state.m_60795_()) {
            return false;
        }
        return !structure || !(state.m_60713_(Blocks.f_50454_)
                || state.m_60713_(Blocks.f_50678_)
                || state.m_60713_(Blocks.f_50375_));
    }

    /**
     * Counts visible blocks inside the box, but returns as soon as the count exceeds MAX_BLOCKS,
     * because callers only compare it against that budget.
     */
    private static int countInside(Long2ObjectOpenHashMap<BlockState> blocks, BoundingBox box, Runnable cancellation) {
        int count = 0;
        int scanned = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (var entry : blocks.long2ObjectEntrySet()) {
            scanned++;
            if ((scanned & 0xFFF) == 0) {
                cancellation.run();
            }
            long key = entry.getLongKey();
            if (isVisibleBlock(entry.getValue(), true)
                    && box.m_71051_(cursor.m_122178_(BlockPos.m_121983_(key), BlockPos.m_122008_(key), BlockPos.m_122015_(key)))
                    && ++count > MAX_BLOCKS) {
                return count;
            }
        }
        return count;
    }

    /**
     * Biomes without any of the three tags always use chunk (3,3). Tagged biomes aim for a floor a
     * tag-dependent depth below sea level (24, 12, 5 or 0). Chunks 3, 15, 27 and 39 are probed on
     * each axis, at block (x+1)<<4, the centre of the 2x2 area. A score of 2 or less returns at
     * once. For example, sea 63 with depth 12 targets 51, so a floor of 50 scores 1.
     */
    private static ChunkPos findSurfaceSample(LevelHeightAccessor levelHeight, Holder<Biome> biome,
                                              NoiseBasedChunkGenerator generator, RandomState random, Runnable cancellation) {
        if (!biome.m_203656_(BiomeTags.f_207603_) && !biome.m_203656_(BiomeTags.f_207605_)
                && !biome.m_203656_(BiomeTags.f_207604_)) {
            return new ChunkPos(3, 3);
        }

        int targetDepth = biome.m_203656_(BiomeTags.f_207602_) ? 24
                : biome.m_203656_(BiomeTags.f_207603_) ? 12 : biome.m_203656_(BiomeTags.f_207605_) ? 5 : 0;
        int targetY = generator.m_6337_() - targetDepth;
        int bestScore = Integer.MAX_VALUE;
        ChunkPos best = new ChunkPos(3, 3);
        for (int z = 3; z <= 39; z += 12) {
            for (int x = 3; x <= 39; x += 12) {
                cancellation.run();
                int floor = generator.m_214096_(x + 1 << 4, z + 1 << 4,
                        Heightmap.Types.OCEAN_FLOOR_WG, levelHeight, random);
                int score = Math.abs(floor - targetY);
                if (score < bestScore) {
                    bestScore = score;
                    best = new ChunkPos(x, z);
                    if (score <= 2) {
                        return best;
                    }
                }
            }
        }
        return best;
    }

    /**
     * One biome id always maps to chunk (3,3). Otherwise the scan returns the first chunk, in
     * steps of 3, whose biome matches; shifting by 2 turns the chunk corner into a 4-block biome
     * cell coordinate at cell height 16. With no match the fixed chunk (72,8) is used.
     */
    private static ChunkPos findEndSample(ResourceLocation biome, TheEndBiomeSource source, RandomState random, Runnable cancellation) {
        if (biome.equals(Biomes.f_48210_.m_135782_())) {
            return new ChunkPos(3, 3);
        }

        for (int chunkX = 72; chunkX <= 192; chunkX += 3) {
            cancellation.run();
            for (int chunkZ = 8; chunkZ <= 128; chunkZ += 3) {
                if (source.m_203407_(chunkX + 1 << 2, 16, chunkZ + 1 << 2, random.m_224579_())
                        .m_203543_().map(ResourceKey::m_135782_).filter(biome::equals).isPresent()) {
                    return new ChunkPos(chunkX, chunkZ);
                }
            }
        }
        return new ChunkPos(72, 8);
    }

    /**
     * True as soon as any column in the crop has a surface height above the region's minimum build
     * height.
     */
    private static boolean hasTerrain(PreviewRegion region, int minX, int minZ) {
        for (int z = minZ; z < minZ + BIOME_DIORAMA_SIZE; z++) {
            for (int x = minX; x < minX + BIOME_DIORAMA_SIZE; x++) {
                if (region.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) > region.m_141937_()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Polls before submitting, and again on the server thread just before the action, so work
     * queued before a cancel still stops at its start.
     */
    private static <T> T onServer(ServerLevel level, Runnable cancellation, Supplier<T> action) {
        cancellation.run();
        return await(level.m_7654_().m_18691_(() -> {
            cancellation.run();
            return action.get();
        }), cancellation);
    }

    /**
     * Waits in 100 ms slices so cancellation is polled while blocked. An interrupt restores the
     * flag and becomes a CancellationException. A task failure is rethrown unwrapped inside
     * CompletionException. The finally block cancels without interrupting, which does nothing to a
     * future that has already completed.
     */
    private static <T> T await(CompletableFuture<T> future, Runnable cancellation) {
        try {
            while (true) {
                cancellation.run();
                try {
                    return future.get(100, TimeUnit.MILLISECONDS);
                } catch (TimeoutException ignored) {
                }
            }
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            throw new CancellationException();
        } catch (ExecutionException exception) {
            throw new CompletionException(exception.getCause());
        } finally {
            future.cancel(false);
        }
    }

    /**
     * Skips null tags and any single tag whose size exceeds 8192. The list's total size is
     * recomputed on every call and capped at 196608, so a tag too large to fit is dropped while
     * smaller later ones can still be added.
     */
    private static void addBlockEntity(List<CompoundTag> entities, CompoundTag compound) {
        if (compound == null || compound.m_263179_() > 8_192) {
            return;
        }
        int total = entities.stream().mapToInt(CompoundTag::m_263179_).sum();
        if (total + compound.m_263179_() <= 196_608) {
            entities.add(compound);
        }
    }

    /**
     * Writes snapshot-local coordinates into x, y and z, and strips the Items, LootTable and
     * LootTableSeed keys. A runtime failure returns null, which addBlockEntity ignores.
     */
    private static CompoundTag sanitizeBlockEntity(BlockEntity entity, ServerLevel level,
                                                   int x, int y, int z) {
        try {
            CompoundTag compound = entity.m_187481_();
            compound.m_128405_("x", x);
            compound.m_128405_("y", y);
            compound.m_128405_("z", z);
            compound.m_128473_("Items");
            compound.m_128473_("LootTable");
            compound.m_128473_("LootTableSeed");
            return compound;
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
