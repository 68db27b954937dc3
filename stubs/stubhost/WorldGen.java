/* Host part of the world-generation stand-in: built-in content, generators per dimension, chunk generation, biome search. */
package stubhost;

import java.util.*;
import java.util.function.Predicate;
import com.mojang.datafixers.util.Pair;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.data.worldgen.features.EndFeatures;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.tags.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.levelgen.*;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public final class WorldGen {
    private static final RegistryAccess ACCESS = RegistryAccess.BUILTIN;
    private static final Registry<Biome> BIOMES = ACCESS.m_175515_(Registries.f_256952_);
    private static final Registry<NoiseGeneratorSettings> NOISE = ACCESS.m_175515_(Registries.f_256932_);
    private static final StructureTemplateManager TEMPLATES = new StructureTemplateManager();
    private static final Map<ServerLevel, RandomState> RANDOM = new WeakHashMap<>();

    static {
        NOISE.register(NoiseGeneratorSettings.f_64432_, new NoiseGeneratorSettings("overworld", state(Blocks.f_50069_), state(Blocks.WATER), 63));
        NOISE.register(NoiseGeneratorSettings.f_64434_, new NoiseGeneratorSettings("nether", state(Blocks.NETHERRACK), state(Blocks.LAVA), 32));
        NOISE.register(NoiseGeneratorSettings.f_64435_, new NoiseGeneratorSettings("end", state(Blocks.END_STONE), state(Blocks.f_50016_), 0));
        Holder<ConfiguredFeature<?, ?>> tree = feature("tree", (level, random, at) -> {
            if (!level.m_8055_(at.m_6630_(-1)).m_60713_(Blocks.GRASS_BLOCK)) return false;
            int h = 4 + random.m_188503_(2);
            for (int y = 0; y < h; y++) level.m_6933_(at.m_6630_(y), state(Blocks.OAK_LOG), 2, 512);
            // The crown is a flat 3x3 square of oak planks one block above the trunk, unlike
            // Minecraft's oak trees, which grow leaves.
            for (int i = 0; i < 9; i++) level.m_6933_(at.m_7918_(i % 3 - 1, h, i / 3 - 1), state(Blocks.OAK_PLANKS), 2, 512);
            return true;
        });
        feature(EndFeatures.f_194986_.m_135782_().m_135815_(), (level, random, at) -> {
            for (int y = 0, r = 3 + random.m_188503_(2); r > 0; y--, r--) {
                for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) if (dx * dx + dz * dz <= r * r) level.m_6933_(at.m_7918_(dx, y, dz), state(Blocks.END_STONE), 2, 512);
            }
            return true;
        });
        Registry<PlacedFeature> placed = ACCESS.m_175515_(Registries.f_256988_);
        BlockState grass = state(Blocks.GRASS_BLOCK), sand = state(Blocks.SAND), gravel = state(Blocks.GRAVEL), netherrack = state(Blocks.NETHERRACK), endStone = state(Blocks.END_STONE);
        biome(Biomes.f_48202_, grass, placed.register(new ResourceLocation("trees_plains"), new PlacedFeature(tree, 1)));
        biome(Biomes.FOREST, grass, placed.register(new ResourceLocation("trees_forest"), new PlacedFeature(tree, 4)));
        biome(Biomes.DESERT, sand, null);
        biome(Biomes.OCEAN, gravel, null, BiomeTags.f_207603_);
        biome(Biomes.DEEP_OCEAN, gravel, null, BiomeTags.f_207603_, BiomeTags.f_207602_);
        for (ResourceKey<Biome> key : List.of(Biomes.NETHER_WASTES, Biomes.SOUL_SAND_VALLEY)) biome(key, netherrack, null, BiomeTags.f_207612_);
        for (ResourceKey<Biome> key : List.of(Biomes.f_48210_, Biomes.END_HIGHLANDS, Biomes.END_MIDLANDS, Biomes.f_48162_)) biome(key, endStone, null, BiomeTags.f_215818_);
        structure("village_plains", "jigsaw", "villages", 32, 8, HolderSet.m_205809_(BIOMES.m_246971_(Biomes.f_48202_)), WorldGen::village);
        structure("fortress", "fortress", "nether_complexes", 24, 6, HolderSet.tag(BIOMES, BiomeTags.f_207612_), WorldGen::fortress);
        structure("end_city", "end_city", "end_cities", 20, 10, HolderSet.m_205809_(BIOMES.m_246971_(Biomes.END_HIGHLANDS), BIOMES.m_246971_(Biomes.END_MIDLANDS)), WorldGen::endCity);
        ACCESS.<Structure>m_175515_(Registries.f_256944_).bindTag(TagKey.m_203882_(Registries.f_256944_, new ResourceLocation("village")), new ResourceLocation("village_plains"));
    }

    private WorldGen() {
    }

    /** Loads this class, which registers the built-in content. */
    public static void bootstrap() {
    }

    public static ChunkGenerator generator(ResourceKey<Level> dimension, long seed) {
        if (dimension == Level.f_46429_) return noise(NoiseGeneratorSettings.f_64434_, entry(-9, -9, Biomes.NETHER_WASTES), entry(-9, 0.2, Biomes.SOUL_SAND_VALLEY));
        if (dimension == Level.f_46430_) return new NoiseBasedChunkGenerator(TheEndBiomeSource.m_254978_(BIOMES.m_255303_()), NOISE.m_246971_(NoiseGeneratorSettings.f_64435_));
        return noise(NoiseGeneratorSettings.f_64432_, entry(-9, -9, Biomes.DEEP_OCEAN), entry(-0.45, -9, Biomes.OCEAN),
                entry(-0.1, -9, Biomes.FOREST), entry(-0.1, -0.2, Biomes.f_48202_), entry(-0.1, 0.45, Biomes.DESERT));
    }

    public static synchronized RandomState randomState(ServerLevel level) {
        return RANDOM.computeIfAbsent(level, l -> RandomState.m_255302_(null, null, l.m_7328_()));
    }

    public static StructureTemplateManager templates() { return TEMPLATES; }

    /**
     * A fresh StructureManager is built on every call, whereas a Minecraft level keeps a single
     * one.
     */
    public static StructureManager structureManager(ServerLevel level) { return new StructureManager(); }

    /** A level's chunk: terrain, surface, the structure pieces that reach into it, then its biome's features. */
    public static LevelChunk generate(ServerLevel level, ChunkPos pos) {
        ChunkGenerator generator = level.m_7726_().m_8481_();
        RandomState random = randomState(level);
        LevelChunk chunk = new LevelChunk(level, pos);
        chunk.m_183442_(generator.m_62218_(), random.m_224579_());
        generator.m_213974_(Runnable::run, Blender.m_190153_(), random, null, chunk);
        if (generator instanceof NoiseBasedChunkGenerator noise) noise.m_224261_(chunk, null, random, null, null, null, null);
        // The region holds only this chunk, unlike Minecraft's decoration region, which also
        // covers the neighbouring chunks.
        WorldGenRegion region = new WorldGenRegion(level, List.of(chunk), ChunkStatus.f_62322_, 0);
        BoundingBox chunkBox = new BoundingBox(pos.m_45604_(), level.m_141937_(), pos.m_45605_(), pos.m_45608_(), level.m_151558_() - 1, pos.m_45609_());
        long seed = level.m_7328_();
        for (StructureSet set : ACCESS.m_175515_(Registries.f_256998_)) {
            StructureSet.Grid grid = set.f_210004_();
            for (int cx = Math.floorDiv(pos.f_45578_ - 8, grid.spacing()); cx <= Math.floorDiv(pos.f_45578_ + 8, grid.spacing()); cx++) {
                for (int cz = Math.floorDiv(pos.f_45579_ - 8, grid.spacing()); cz <= Math.floorDiv(pos.f_45579_ + 8, grid.spacing()); cz++) {
                    ChunkPos at = grid.startChunk(seed, cx, cz);
                    Structure structure = set.pick(seed, at).m_203334_();
                    // The biome test only asks whether the dimension's biome source can produce
                    // any allowed biome, whereas Minecraft checks the biome at the structure's own
                    // position.
                    if (Math.abs(at.f_45578_ - pos.f_45578_) > 8 || Math.abs(at.f_45579_ - pos.f_45579_) > 8
                            || generator.m_62218_().m_207840_().stream().noneMatch(structure.m_226559_()::m_203333_)) continue;
                    // The start is rebuilt each time a chunk asks for it, while Minecraft stores
                    // structure starts in the chunk where they begin and reuses them.
                    StructureStart start = structure.m_226596_(ACCESS, generator, generator.m_62218_(), random, TEMPLATES, seed, at, 0, level, b -> true);
                    if (start.m_73603_() && start.m_73601_().m_71049_(chunkBox)) start.m_226850_(region, null, generator, null, chunkBox, pos);
                }
            }
        }
        // Features come from one biome sample of the chunk, while Minecraft gathers the features
        // of every biome present in the chunk.
        List<HolderSet<PlacedFeature>> features = chunk.m_203495_(2, 0, 2).m_203334_().m_47536_().m_47818_();
        WorldgenRandom featureRandom = new WorldgenRandom(new LegacyRandomSource(seed));
        long decorationSeed = featureRandom.m_64690_(seed, pos.m_45604_(), pos.m_45605_());
        for (int step = 0; step < features.size(); step++) {
            int index = 0;
            for (Holder<PlacedFeature> feature : features.get(step)) {
                featureRandom.m_190064_(decorationSeed, index++, step);
                feature.m_203334_().m_226377_(region, generator, featureRandom, new BlockPos(pos.m_45604_(), level.m_141937_(), pos.m_45605_()));
            }
        }
        return chunk;
    }

    /** ServerLevel.m_215069_: the nearest matching biome, ring by ring every hStep blocks out to radius, at its surface height. */
    public static Pair<BlockPos, Holder<Biome>> findClosestBiome(ServerLevel level, Predicate<Holder<Biome>> matches, BlockPos pos, int radius, int hStep, int vStep) {
        ChunkGenerator generator = level.m_7726_().m_8481_();
        RandomState random = randomState(level);
        if (hStep <= 0 || generator.m_62218_().m_207840_().stream().noneMatch(matches)) return null;
        for (int r = 0; r <= radius; r += hStep) {
            Pair<BlockPos, Holder<Biome>> best = null;
            long bestDist = Long.MAX_VALUE;
            for (int dx = -r; dx <= r; dx += hStep) {
                for (int dz = -r; dz <= r; dz += Math.abs(dx) == r ? hStep : 2 * r) {
                    int x = pos.m_123341_() + dx, z = pos.m_123343_() + dz;
                    // vStep is not used: samples are taken only at pos's height and the result's y
                    // is the surface height, whereas Minecraft also steps vertically by vStep and
                    // returns the sampled y.
                    Holder<Biome> biome = generator.m_62218_().m_203407_(x >> 2, pos.m_123342_() >> 2, z >> 2, random.m_224579_());
                    if (matches.test(biome) && (long) dx * dx + (long) dz * dz < bestDist) {
                        bestDist = (long) dx * dx + (long) dz * dz;
                        best = Pair.of(new BlockPos(x, generator.m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, random), z), biome);
                    }
                    if (r == 0) break;
                }
            }
            if (best != null) return best;
        }
        return null;
    }

    private static List<StructurePiece> village(RandomSource random, BlockPos o, LevelHeightAccessor height) {
        List<StructurePiece> pieces = new ArrayList<>(List.of(box(o, -1, -1, -1, 1, 0, 1, Blocks.COBBLESTONE, false, null)));
        for (int i = 0, n = 3 + random.m_188503_(2); i < n; i++) {
            int w = 2 + random.m_188503_(2), d = 2 + random.m_188503_(2), cx = i % 2 == 0 ? 11 - 22 * (i / 2) : 0, cz = i % 2 == 1 ? 11 - 22 * (i / 2) : 0;
            pieces.add(box(o, cx - w, -1, cz - d, cx + w, 4, cz + d, Blocks.OAK_PLANKS, true, i == 0 ? Blocks.CHEST : null));
        }
        return pieces;
    }

    private static List<StructurePiece> fortress(RandomSource random, BlockPos o, LevelHeightAccessor height) {
        BlockPos c = new BlockPos(o.m_123341_(), 64, o.m_123343_());
        int a = 14 + random.m_188503_(10), b = 14 + random.m_188503_(10);
        return List.of(box(c, -a, 0, -2, a, 6, 2, Blocks.NETHERRACK, true, null), box(c, -2, 0, -b, 2, 6, b, Blocks.NETHERRACK, true, null),
                box(c, -5, 0, -5, 5, 9, 5, Blocks.COBBLESTONE, true, Blocks.CHEST));
    }

    private static List<StructurePiece> endCity(RandomSource random, BlockPos o, LevelHeightAccessor height) {
        int h = 12 + random.m_188503_(10);
        return o.m_123342_() <= height.m_141937_() ? List.of() : List.of(box(o, -3, -1, -3, 3, h, 3, Blocks.END_STONE, true, null),
                box(o, -5, h, -5, 5, h + 5, 5, Blocks.OAK_PLANKS, true, Blocks.CHEST));
    }

    private static StructurePiece box(BlockPos o, int x0, int y0, int z0, int x1, int y1, int z1, Block wall, boolean hollow, Block centre) {
        int x = o.m_123341_(), y = o.m_123342_(), z = o.m_123343_();
        return new StructurePiece(new BoundingBox(x + x0, y + y0, z + z0, x + x1, y + y1, z + z1), state(wall), hollow, centre == null ? null : state(centre));
    }

    private static void structure(String name, String type, String set, int spacing, int separation, HolderSet<Biome> biomes, Structure.Layout layout) {
        StructureType<?> structureType = BuiltInRegistries.f_256763_.register(new ResourceLocation(type), new StructureType<>()).m_203334_();
        Holder<Structure> holder = ACCESS.<Structure>m_175515_(Registries.f_256944_).register(new ResourceLocation(name), new Structure(biomes, structureType, layout));
        ACCESS.<StructureSet>m_175515_(Registries.f_256998_).register(new ResourceLocation(set),
                new StructureSet(List.of(new StructureSet.StructureSelectionEntry(holder, 1)), new StructureSet.Grid(spacing, separation, set.hashCode())));
    }

    private static Holder<ConfiguredFeature<?, ?>> feature(String name, ConfiguredFeature.Placer placer) {
        return ACCESS.<ConfiguredFeature<?, ?>>m_175515_(Registries.f_256911_).register(new ResourceLocation(name), new ConfiguredFeature<>(placer));
    }

    @SafeVarargs
    private static void biome(ResourceKey<Biome> key, BlockState top, Holder<PlacedFeature> vegetal, TagKey<Biome>... tags) {
        List<HolderSet<PlacedFeature>> steps = new ArrayList<>();
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
            steps.add(vegetal != null && step == GenerationStep.Decoration.VEGETAL_DECORATION ? HolderSet.m_205809_(vegetal) : HolderSet.m_205809_());
        }
        BIOMES.register(key, new Biome(top, top == state(Blocks.GRASS_BLOCK) ? state(Blocks.DIRT) : top, new BiomeGenerationSettings(steps)));
        for (TagKey<Biome> tag : tags) BIOMES.bindTag(tag, key.m_135782_());
    }

    private static ChunkGenerator noise(ResourceKey<NoiseGeneratorSettings> settings, MultiNoiseBiomeSource.Entry... entries) {
        return new NoiseBasedChunkGenerator(new MultiNoiseBiomeSource(List.of(entries)), NOISE.m_246971_(settings));
    }

    private static MultiNoiseBiomeSource.Entry entry(double c, double t, ResourceKey<Biome> key) {
        return new MultiNoiseBiomeSource.Entry(c, t, BIOMES.m_246971_(key));
    }

    private static BlockState state(Block block) { return block.m_49966_(); }
}
