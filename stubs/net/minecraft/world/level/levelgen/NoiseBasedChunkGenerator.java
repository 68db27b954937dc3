/* Stand-in for Minecraft's NoiseBasedChunkGenerator: terrain from seeded noise (overworld, nether, end shapes), then surface blocks. */
package net.minecraft.world.level.levelgen;

import java.util.concurrent.*;
import net.minecraft.core.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.levelgen.blending.Blender;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    public Holder<NoiseGeneratorSettings> m_224341_() { return settings; }

    @Override public int m_6337_() { return settings.m_203334_().f_64444_(); }

    /** Solid ranges of a column: {bottom, top} pairs (inclusive), empty when the column is void. */
    private int[] column(int x, int z, RandomState random, int minY) {
        // Terrain comes from a few fixed formulas over the climate sampler and the ruggedness
        // noise, not from the game's density functions, so a seed gives other terrain than in the
        // game.
        Climate.Sampler s = random.m_224579_();
        double rug = random.ruggedness.value(x, z);
        int sea = m_6337_();
        switch (settings.m_203334_().shape()) {
            case "nether":
                return new int[] {minY, 44 + (int) (rug * 14), 104 + (int) (s.temperature(x, z) * 6), 127};
            case "end":
                double d = Math.sqrt((double) x * x + (double) z * z);
                if (d < 110) return new int[] {40 + (int) (d / 6), 64 - (int) (d / 8) + (int) (rug * 2)};
                double v = s.islands(x, z) - 0.15;
                return d > 1000 && v > 0 ? new int[] {56 - (int) (v * 50), 56 + (int) (v * 25)} : new int[0];
            default:
                double c = s.continentalness(x, z);
                int top = c < -0.1 ? sea - 4 + (int) ((c + 0.1) * 40) : sea + 1 + (int) ((c + 0.1) * 24 + Math.max(0, rug) * 14);
                return new int[] {minY, Math.max(minY + 1, top)};
        }
    }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        int[] col = column(x, z, random, height.m_141937_());
        if (col.length == 0) return height.m_141937_();
        int top = col[settings.m_203334_().shape().equals("nether") ? 1 : col.length - 1];
        boolean fluid = type.counts(settings.m_203334_().defaultFluid());
        return (fluid ? Math.max(top, m_6337_() - 1) : top) + 1;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random, StructureManager structures, ChunkAccess chunk) {
        BlockState stone = settings.m_203334_().defaultBlock(), fluid = settings.m_203334_().defaultFluid();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int x0 = chunk.m_7697_().m_45604_(), z0 = chunk.m_7697_().m_45605_();
        for (int x = x0; x < x0 + 16; x++) {
            for (int z = z0; z < z0 + 16; z++) {
                int[] col = column(x, z, random, chunk.m_141937_());
                for (int i = 0; i < col.length; i += 2) {
                    for (int y = Math.max(col[i], chunk.m_141937_()); y <= Math.min(col[i + 1], chunk.m_151558_() - 1); y++) chunk.m_6978_(p.m_122178_(x, y, z), stone, false);
                }
                if (!fluid.m_60795_()) {
                    // Fluid fills only the run of air just below sea level, down to the first
                    // non-air block, while the game places fluids through aquifers.
                    for (int y = m_6337_() - 1; y > chunk.m_141937_() && chunk.m_8055_(p.m_122178_(x, y, z)).m_60795_(); y--) chunk.m_6978_(p, fluid, false);
                }
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }

    /** buildSurface: the top stone of each column becomes the biome's top block with three of its under block beneath. */
    public void m_224261_(ChunkAccess chunk, WorldGenerationContext context, RandomState random, StructureManager structures, BiomeManager biomes, Registry<Biome> registry, Blender blender) {
        BlockState stone = settings.m_203334_().defaultBlock();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = chunk.m_7697_().m_45604_() + lx, z = chunk.m_7697_().m_45605_() + lz;
                // Surface blocks come only from the biome's top and under fields, while the game
                // chooses them through its surface rules.
                int top = chunk.m_5885_(Heightmap.Types.OCEAN_FLOOR_WG, lx, lz);
                if (top < chunk.m_141937_() || !chunk.m_8055_(p.m_122178_(x, top, z)).m_60713_(stone.m_60734_())) continue;
                Biome biome = chunk.m_203495_(x >> 2, top >> 2, z >> 2).m_203334_();
                boolean wet = !chunk.m_8055_(p.m_122178_(x, top + 1, z)).m_60795_();
                for (int y = top; y > top - 4 && y >= chunk.m_141937_(); y--) {
                    chunk.m_6978_(p.m_122178_(x, y, z), y == top && !wet ? biome.top : biome.under, false);
                }
            }
        }
    }
}
