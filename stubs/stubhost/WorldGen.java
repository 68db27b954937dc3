/* Host part of the world-generation stand-in: registers the built-in biomes, features, noise settings and structures, gives each dimension its generator, generates a level's chunks and searches biomes. */
package stubhost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.EndFeatures;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.TheEndBiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public final class WorldGen {
    private static final RegistryAccess ACCESS = RegistryAccess.BUILTIN;
    private static final Registry<Biome> BIOMES = ACCESS.m_175515_(Registries.f_256952_);
    private static final StructureTemplateManager TEMPLATES = new StructureTemplateManager();
    private static final Map<ServerLevel, RandomState> RANDOM = new WeakHashMap<>();

    static {
        Registry<NoiseGeneratorSettings> noise = ACCESS.m_175515_(Registries.f_256932_);
        noise.register(NoiseGeneratorSettings.f_64432_, new NoiseGeneratorSettings("overworld", state(Blocks.f_50069_), state(Blocks.WATER), 63));
        noise.register(NoiseGeneratorSettings.f_64434_, new NoiseGeneratorSettings("nether", state(Blocks.NETHERRACK), state(Blocks.LAVA), 32));
        noise.register(NoiseGeneratorSettings.f_64435_, new NoiseGeneratorSettings("end", state(Blocks.END_STONE), state(Blocks.f_50016_), 0));
        ACCESS.m_175515_(Registries.f_256865_);

        Holder<ConfiguredFeature<?, ?>> tree = feature("tree", (level, random, at) -> {
            if (!level.m_8055_(at.m_6630_(-1)).m_60713_(Blocks.GRASS_BLOCK)) return false;
            int h = 4 + random.m_188503_(2);
            for (int y = 0; y < h; y++) level.m_6933_(at.m_6630_(y), state(Blocks.OAK_LOG), 2, 512);
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) level.m_6933_(at.m_7918_(dx, h, dz), state(Blocks.OAK_PLANKS), 2, 512);
            return true;
        });
        Holder<ConfiguredFeature<?, ?>> rock = feature("forest_rock", (level, random, at) -> {
            for (int i = 0; i < 8; i++) level.m_6933_(at.m_7918_(i & 1, i >> 2, i >> 1 & 1), state(Blocks.COBBLESTONE), 2, 512);
            return true;
        });
        feature(EndFeatures.f_194986_.m_135782_().m_135815_(), (level, random, at) -> {
            for (int y = 0, r = 3 + random.m_188503_(2); r > 0; y--, r--) {
                for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) if (dx * dx + dz * dz <= r * r) level.m_6933_(at.m_7918_(dx, y, dz), state(Blocks.END_STONE), 2, 512);
            }
            return true;
        });
        Registry<PlacedFeature> placed = ACCESS.m_175515_(Registries.f_256988_);
        Holder<PlacedFeature> plainsTrees = placed.register(id("trees_plains"), new PlacedFeature(tree, 1));
        Holder<PlacedFeature> forestTrees = placed.register(id("trees_forest"), new PlacedFeature(tree, 4));
        Holder<PlacedFeature> forestRock = placed.register(id("forest_rock"), new PlacedFeature(rock, 1));

        BlockState grass = state(Blocks.GRASS_BLOCK), dirt = state(Blocks.DIRT), sand = state(Blocks.SAND), gravel = state(Blocks.GRAVEL);
        BlockState netherrack = state(Blocks.NETHERRACK), endStone = state(Blocks.END_STONE);
        biome(Biomes.f_48202_, grass, dirt, null, plainsTrees);
        biome(Biomes.FOREST, grass, dirt, forestRock, forestTrees);
        biome(Biomes.DESERT, sand, sand, null, null);
        biome(Biomes.SNOWY_PLAINS, grass, dirt, null, null);
        biome(Biomes.OCEAN, gravel, gravel, null, null, BiomeTags.f_207603_);
        biome(Biomes.DEEP_OCEAN, gravel, gravel, null, null, BiomeTags.f_207603_, BiomeTags.f_207602_);
        for (ResourceKey<Biome> key : List.of(Biomes.NETHER_WASTES, Biomes.CRIMSON_FOREST, Biomes.SOUL_SAND_VALLEY)) biome(key, netherrack, netherrack, null, null, BiomeTags.f_207612_);
        for (ResourceKey<Biome> key : List.of(Biomes.f_48210_, Biomes.END_HIGHLANDS, Biomes.END_MIDLANDS, Biomes.END_BARRENS, Biomes.f_48162_)) biome(key, endStone, endStone, null, null, BiomeTags.f_215818_);

        structure("village_plains", "jigsaw", "villages", 32, 8, 1, HolderSet.m_205809_(biome(Biomes.f_48202_)), WorldGen::village);
        structure("fortress", "fortress", "nether_complexes", 24, 6, 2, HolderSet.tag(BIOMES, BiomeTags.f_207612_), WorldGen::fortress);
        structure("end_city", "end_city", "end_cities", 20, 10, 3, HolderSet.m_205809_(biome(Biomes.END_HIGHLANDS), biome(Biomes.END_MIDLANDS)), WorldGen::endCity);
        ACCESS.<Structure>m_175515_(Registries.f_256944_).bindTag(TagKey.m_203882_(Registries.f_256944_, id("village")), id("village_plains"));
    }

    private WorldGen() {
    }

    /** Loads this class, which registers the built-in content. */
    public static void bootstrap() {
    }

    public static ChunkGenerator generator(ResourceKey<Level> dimension, long seed) {
        Registry<NoiseGeneratorSettings> noise = ACCESS.m_175515_(Registries.f_256932_);
        if (dimension == Level.f_46429_) {
            return new NoiseBasedChunkGenerator(new MultiNoiseBiomeSource(List.of(entry(-9, -9, Biomes.NETHER_WASTES),
                    entry(-9, -0.3, Biomes.CRIMSON_FOREST), entry(-9, 0.35, Biomes.SOUL_SAND_VALLEY))), noise.m_246971_(NoiseGeneratorSettings.f_64434_));
        }
        if (dimension == Level.f_46430_) {
            return new NoiseBasedChunkGenerator(TheEndBiomeSource.m_254978_(BIOMES.m_255303_()), noise.m_246971_(NoiseGeneratorSettings.f_64435_));
        }
        return new NoiseBasedChunkGenerator(new MultiNoiseBiomeSource(List.of(entry(-9, -9, Biomes.DEEP_OCEAN), entry(-0.45, -9, Biomes.OCEAN),
                entry(-0.1, -9, Biomes.SNOWY_PLAINS), entry(-0.1, -0.4, Biomes.FOREST), entry(-0.1, -0.05, Biomes.f_48202_),
                entry(-0.1, 0.45, Biomes.DESERT))), noise.m_246971_(NoiseGeneratorSettings.f_64432_));
    }

    public static synchronized RandomState randomState(ServerLevel level) {
        return RANDOM.computeIfAbsent(level, l -> RandomState.m_255302_(null, ACCESS.m_255025_(Registries.f_256865_), l.m_7328_()));
    }

    public static StructureTemplateManager templates() { return TEMPLATES; }

    public static StructureManager structureManager(ServerLevel level) { return new StructureManager(); }

    /** A level's chunk: terrain, surface, the structure pieces that reach into it, then its biome's features. */
    public static LevelChunk generate(ServerLevel level, ChunkPos pos) {
        ChunkGenerator generator = level.m_7726_().m_8481_();
        RandomState random = randomState(level);
        LevelChunk chunk = new LevelChunk(level, pos);
        chunk.m_183442_(generator.m_62218_(), random.m_224579_());
        generator.m_213974_(Runnable::run, Blender.m_190153_(), random, level.m_215010_(), chunk).join();
        generator.buildSurface(chunk, random);
        WorldGenRegion region = new WorldGenRegion(level, List.of(chunk), ChunkStatus.f_62322_, 0);
        BoundingBox chunkBox = new BoundingBox(pos.m_45604_(), level.m_141937_(), pos.m_45605_(), pos.m_45608_(), level.m_151558_() - 1, pos.m_45609_());
        long seed = level.m_7328_();
        for (StructureSet set : ACCESS.m_175515_(Registries.f_256998_)) {
            StructureSet.Grid grid = set.f_210004_();
            for (int cx = Math.floorDiv(pos.f_45578_ - 8, grid.spacing()); cx <= Math.floorDiv(pos.f_45578_ + 8, grid.spacing()); cx++) {
                for (int cz = Math.floorDiv(pos.f_45579_ - 8, grid.spacing()); cz <= Math.floorDiv(pos.f_45579_ + 8, grid.spacing()); cz++) {
                    ChunkPos at = grid.startChunk(seed, cx, cz);
                    Structure structure = set.pick(seed, at).m_203334_();
                    if (Math.abs(at.f_45578_ - pos.f_45578_) > 8 || Math.abs(at.f_45579_ - pos.f_45579_) > 8
                            || generator.m_62218_().m_207840_().stream().noneMatch(structure.m_226559_()::m_203333_)) continue;
                    StructureStart start = structure.m_226596_(ACCESS, generator, generator.m_62218_(), random, TEMPLATES, seed, at, 0, level, b -> true);
                    if (start.m_73603_() && start.m_73601_().m_71049_(chunkBox)) start.m_226850_(region, level.m_215010_(), generator, RandomSource.m_216335_(seed ^ pos.m_45588_()), chunkBox, pos);
                }
            }
        }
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
        if (generator.m_62218_().m_207840_().stream().noneMatch(matches)) return null;
        for (int r = 0; r <= radius; r += hStep) {
            Pair<BlockPos, Holder<Biome>> best = null;
            long bestDist = Long.MAX_VALUE;
            for (int dx = -r; dx <= r; dx += hStep) {
                for (int dz = -r; dz <= r; dz += hStep) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    int x = pos.m_123341_() + dx, z = pos.m_123343_() + dz;
                    Holder<Biome> biome = generator.m_62218_().m_203407_(x >> 2, pos.m_123342_() >> 2, z >> 2, random.m_224579_());
                    if (matches.test(biome) && (long) dx * dx + (long) dz * dz < bestDist) {
                        bestDist = (long) dx * dx + (long) dz * dz;
                        best = Pair.of(new BlockPos(x, generator.m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, random), z), biome);
                    }
                }
            }
            if (best != null) return best;
            if (r == 0 && hStep <= 0) break;
        }
        return null;
    }

    private static List<StructurePiece> village(RandomSource random, BlockPos o, LevelHeightAccessor height) {
        List<StructurePiece> pieces = new ArrayList<>();
        pieces.add(box(o.m_7918_(-1, -1, -1), o.m_7918_(1, 0, 1), Blocks.COBBLESTONE, false, null));
        int[][] spots = {{11, 0}, {-11, 0}, {0, 11}, {0, -11}, {11, 11}};
        for (int i = 0, n = 3 + random.m_188503_(3); i < n; i++) {
            int w = 2 + random.m_188503_(2), d = 2 + random.m_188503_(2);
            BlockPos c = o.m_7918_(spots[i][0], 0, spots[i][1]);
            pieces.add(box(c.m_7918_(-w, -1, -d), c.m_7918_(w, 4, d), Blocks.OAK_PLANKS, true, i == 0 ? Blocks.CHEST : null));
        }
        return pieces;
    }

    private static List<StructurePiece> fortress(RandomSource random, BlockPos o, LevelHeightAccessor height) {
        BlockPos c = new BlockPos(o.m_123341_(), 64, o.m_123343_());
        int a = 14 + random.m_188503_(10), b = 14 + random.m_188503_(10);
        return List.of(box(c.m_7918_(-a, 0, -2), c.m_7918_(a, 6, 2), Blocks.NETHERRACK, true, null),
                box(c.m_7918_(-2, 0, -b), c.m_7918_(2, 6, b), Blocks.NETHERRACK, true, null),
                box(c.m_7918_(-5, 0, -5), c.m_7918_(5, 9, 5), Blocks.COBBLESTONE, true, Blocks.CHEST));
    }

    private static List<StructurePiece> endCity(RandomSource random, BlockPos o, LevelHeightAccessor height) {
        if (o.m_123342_() <= height.m_141937_()) return List.of();
        int h = 12 + random.m_188503_(10);
        return List.of(box(o.m_7918_(-3, -1, -3), o.m_7918_(3, h, 3), Blocks.END_STONE, true, null),
                box(o.m_7918_(-5, h, -5), o.m_7918_(5, h + 5, 5), Blocks.OAK_PLANKS, true, Blocks.CHEST));
    }

    private static StructurePiece box(BlockPos a, BlockPos b, Block wall, boolean hollow, Block centre) {
        return new StructurePiece(new BoundingBox(a.m_123341_(), a.m_123342_(), a.m_123343_(), b.m_123341_(), b.m_123342_(), b.m_123343_()),
                state(wall), hollow, centre == null ? null : state(centre));
    }

    private static void structure(String name, String type, String set, int spacing, int separation, int salt, HolderSet<Biome> biomes, Structure.Layout layout) {
        StructureType<?> structureType = BuiltInRegistries.f_256763_.m_7745_(id(type));
        if (structureType == null) structureType = BuiltInRegistries.f_256763_.register(id(type), new StructureType<>()).m_203334_();
        Holder<Structure> holder = ACCESS.<Structure>m_175515_(Registries.f_256944_).register(id(name), new Structure(biomes, structureType, layout));
        ACCESS.<StructureSet>m_175515_(Registries.f_256998_).register(id(set),
                new StructureSet(List.of(new StructureSet.StructureSelectionEntry(holder, 1)), new StructureSet.Grid(spacing, separation, salt)));
    }

    private static Holder<ConfiguredFeature<?, ?>> feature(String name, ConfiguredFeature.Placer placer) {
        return ACCESS.<ConfiguredFeature<?, ?>>m_175515_(Registries.f_256911_).register(id(name), new ConfiguredFeature<>(placer));
    }

    @SafeVarargs
    private static void biome(ResourceKey<Biome> key, BlockState top, BlockState under, Holder<PlacedFeature> local, Holder<PlacedFeature> vegetal, TagKey<Biome>... tags) {
        List<HolderSet<PlacedFeature>> steps = new ArrayList<>();
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
            Holder<PlacedFeature> f = step == GenerationStep.Decoration.LOCAL_MODIFICATIONS ? local : step == GenerationStep.Decoration.VEGETAL_DECORATION ? vegetal : null;
            steps.add(f == null ? HolderSet.m_205809_() : HolderSet.m_205809_(f));
        }
        BIOMES.register(key, new Biome(top, under, new BiomeGenerationSettings(steps)));
        for (TagKey<Biome> tag : tags) BIOMES.bindTag(tag, key.m_135782_());
    }

    private static MultiNoiseBiomeSource.Entry entry(double c, double t, ResourceKey<Biome> key) {
        return new MultiNoiseBiomeSource.Entry(c, t, biome(key));
    }

    private static Holder<Biome> biome(ResourceKey<Biome> key) { return BIOMES.m_246971_(key); }

    private static ResourceLocation id(String path) { return new ResourceLocation(path); }

    private static BlockState state(Block block) { return block.m_49966_(); }
}
