/*
 * Presents decoded preview data as a read-only BlockAndTintGetter: states come from a palette
 * indexed through PreviewBlockGrid, block entities are rebuilt from NBT, and light and tint are
 * fixed or taken from one biome. A vertical slice hides every layer at or above sliceY from the
 * world-facing lookups, while rawState still sees the whole structure. The constructor also
 * precomputes corner points of per-column bounding boxes for callers that need the occupied
 * extent.
 */
package com.garlania.tudigong.client.preview;

import com.garlania.tudigong.network.packet.client.PreviewData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LightChunk;
import net.minecraft.world.level.chunk.LightChunkGetter;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

public final class PreviewBlockView implements BlockAndTintGetter {
    private final Vec3i size;
    private final int blockCount;
    private final BlockState[] palette;
    private final PreviewBlockGrid grid;
    private final LevelLightEngine lightEngine;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final float[] fitPoints;
    private Holder<Biome> biome;
    private int sliceY;

    public PreviewBlockView(PreviewData data, @Nullable ClientLevel clientLevel) {
        this.size = new Vec3i(data.width(), data.height(), data.depth());
        // Starts at full height, so nothing is hidden until setSliceY is called.
        this.sliceY = this.size.m_123342_();
        this.palette = data.resolvePalette();
        PreviewData.DecodedBlocks decoded = data.decodeBlocks();
        this.blockCount = decoded.positions().length;
        this.grid = new PreviewBlockGrid(this.size, decoded.positions(), decoded.states());
        // The chunk getter returns null for every chunk and hands back this view as its level; the
        // methods below that return 15 for light do not consult this engine.
        this.lightEngine = new LevelLightEngine(new LightChunkGetter() {
            public LightChunk m_6196_(int x, int z) {
                return null;
            }

            public PreviewBlockView getLevel() {
                return PreviewBlockView.this;
            }

            public BlockGetter m_7653_() {
                return this.getLevel();
            }
        }, false, false);
        this.fitPoints = findFitPoints(decoded.positions(), this.size);
        // Without a client level the biome stays null, so every tint falls back to white, and no
        // block entities are loaded.
        if (clientLevel != null) {
            Registry<Biome> biomeReg = clientLevel.m_9598_().m_175515_(Registries.f_256952_);
            // Falls back to Biomes.f_48202_ when the data's biome key is absent, and to null only
            // if that is absent too.
            this.biome = biomeReg.m_203636_(ResourceKey.m_135785_(Registries.f_256952_, data.biomeId()))
                    .or(() -> biomeReg.m_203636_(Biomes.f_48202_))
                    .orElse(null);
            for (CompoundTag tag : data.blockEntities()) {
                // A tag is used only if its x, y and z entries pass the type-3 check, the position
                // is inside the bounds, the unsliced state there passes m_155947_, the id parses,
                // and its registry entry accepts that state; anything else is skipped silently.
                if (tag.m_128425_("x", 3) && tag.m_128425_("y", 3) && tag.m_128425_("z", 3)) {
                    BlockPos pos = new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
                    if (this.contains(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())) {
                        BlockState state = this.rawState(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
                        if (state.m_155947_() && id != null
                                && !BuiltInRegistries.f_257049_.m_6612_(id).filter(t -> t.m_155262_(state)).isEmpty()) {
                            try {
                                BlockEntity be = BlockEntity.m_155241_(pos, state, tag);
                                if (be != null) {
                                    be.m_142339_(clientLevel);
                                    this.blockEntities.put(pos, be);
                                }
                            }
                            catch (RuntimeException ignored) {
                                // block entities that fail to load are left out of the preview
                            }
                        }
                    }
                }
            }
        }
    }

    public Vec3i size() {
        return this.size;
    }

    public int blockCount() {
        return this.blockCount;
    }

    public int sliceY() {
        return this.sliceY;
    }

    public void setSliceY(int sliceY) {
        // Clamps to 1..height so the bottom layer always stays visible; with height 10, 0 becomes
        // 1 and 25 becomes 10.
        this.sliceY = Math.max(1, Math.min(this.size.m_123342_(), sliceY));
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return this.blockEntities;
    }

    public float[] fitPoints() {
        return this.fitPoints;
    }

    /**
     * Bounds are half-open from the origin: a 4x3x5 view accepts x 0..3, y 0..2 and z 0..4.
     */
    public boolean contains(int x, int y, int z) {
        return x >= 0 && y >= 0 && z >= 0 && x < this.size.m_123341_() && y < this.size.m_123342_() && z < this.size.m_123343_();
    }

    int nextX(int x, int y, int z) {
        return this.grid.nextX(x, y, z);
    }

    /**
     * Ignores sliceY; out-of-bounds positions and grid indexes outside the palette both yield the
     * default state of Blocks.f_50016_.
     */
    public BlockState rawState(int x, int y, int z) {
        if (!this.contains(x, y, z)) {
            return Blocks.f_50016_.m_49966_();
        }
        int idx = this.grid.get(x, y, z);
        return idx >= 0 && idx < this.palette.length ? this.palette[idx] : Blocks.f_50016_.m_49966_();
    }

    public BlockState m_8055_(BlockPos pos) {
        // Positions at or above sliceY read as that same default state, which is how slicing hides
        // upper layers; with sliceY 3 only y 0..2 show, and fluids and block entities follow the
        // same rule.
        if (pos.m_123342_() >= this.sliceY) {
            return Blocks.f_50016_.m_49966_();
        }
        return this.rawState(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    public FluidState m_6425_(BlockPos pos) {
        return this.m_8055_(pos).m_60819_();
    }

    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return pos.m_123342_() >= this.sliceY ? null : this.blockEntities.get(pos);
    }

    /**
     * Fixed per-face factors; with shade false every face gets 1.0.
     */
    public float m_7717_(Direction direction, boolean shade) {
        if (!shade) {
            return 1.0f;
        }
        return switch (direction) {
            case DOWN -> 0.5f;
            case UP -> 1.0f;
            case NORTH, SOUTH -> 0.8f;
            case WEST, EAST -> 0.6f;
        };
    }

    public LevelLightEngine m_5518_() {
        return this.lightEngine;
    }

    /**
     * Every position reports 15 regardless of layer, so previews render fully lit with no light
     * computed.
     */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        return 15;
    }

    public int m_45524_(BlockPos pos, int darkening) {
        return 15;
    }

    /**
     * With no biome every tint is 0xFFFFFF; otherwise the resolver samples the single biome at the
     * block's x and z.
     */
    public int m_6171_(BlockPos pos, ColorResolver resolver) {
        return this.biome == null ? 0xFFFFFF : resolver.m_130045_(this.biome.m_203334_(), pos.m_123341_(), pos.m_123343_());
    }

    public int m_141928_() {
        return this.size.m_123342_();
    }

    public int m_141937_() {
        return 0;
    }

    /**
     * Splits the XZ footprint into 8x8 columns spanning all Y, takes the exclusive bounding box of
     * the blocks in each column and emits its 8 corners as x,y,z floats. Example: width 20 and
     * depth 10 give tilesZ 2 and 3 column rows, so 6 tiles, and a block at (17, 4, 9) lands in
     * tile 2*2+1 = 5.
     */
    private static float[] findFitPoints(int[] packedPositions, Vec3i size) {
        int tilesZ = (size.m_123343_() + 8 - 1) / 8;
        int tiles = (size.m_123341_() + 8 - 1) / 8 * tilesZ;
        int[] minX = new int[tiles];
        int[] minY = new int[tiles];
        int[] minZ = new int[tiles];
        int[] maxX = new int[tiles];
        int[] maxY = new int[tiles];
        int[] maxZ = new int[tiles];
        Arrays.fill(minY, Integer.MAX_VALUE);
        for (int packed : packedPositions) {
            int x = PreviewData.unpackX(packed);
            int y = PreviewData.unpackY(packed);
            int z = PreviewData.unpackZ(packed);
            int tile = x / 8 * tilesZ + z / 8;
            // minY still at MAX_VALUE marks an untouched tile, so the first block seeds minX and
            // minZ, whose zero defaults would otherwise win every min.
            if (minY[tile] == Integer.MAX_VALUE) {
                minX[tile] = x;
                minZ[tile] = z;
            }
            minX[tile] = Math.min(minX[tile], x);
            minY[tile] = Math.min(minY[tile], y);
            minZ[tile] = Math.min(minZ[tile], z);
            // Maxima are exclusive, so a lone block at x 5 spans 5 to 6.
            maxX[tile] = Math.max(maxX[tile], x + 1);
            maxY[tile] = Math.max(maxY[tile], y + 1);
            maxZ[tile] = Math.max(maxZ[tile], z + 1);
        }
        float[] points = new float[tiles * 8 * 3];
        int index = 0;
        for (int tile = 0; tile < tiles; ++tile) {
            if (minY[tile] == Integer.MAX_VALUE) continue;
            // Corner bits 1, 2 and 4 pick max over min for x, y and z respectively, so corner 0 is
            // the min corner and 7 the max.
            for (int corner = 0; corner < 8; ++corner) {
                points[index++] = (corner & 1) == 0 ? minX[tile] : maxX[tile];
                points[index++] = (corner & 2) == 0 ? minY[tile] : maxY[tile];
                points[index++] = (corner & 4) == 0 ? minZ[tile] : maxZ[tile];
            }
        }
        // Empty tiles were skipped, so the result holds 24 floats per occupied tile and is empty
        // when there are no blocks.
        return Arrays.copyOf(points, index);
    }
}
