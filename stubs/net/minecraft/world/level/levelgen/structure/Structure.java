/* Stand-in for Minecraft's Structure: allowed biomes, type, and a layout of box pieces. */
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.*;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class Structure {
    public interface Layout {
        List<StructurePiece> build(RandomSource random, BlockPos origin, LevelHeightAccessor height);
    }

    private final HolderSet<Biome> biomes;
    private final StructureType<?> type;
    private final Layout layout;

    public Structure(HolderSet<Biome> biomes, StructureType<?> type, Layout layout) {
        this.biomes = biomes;
        this.type = type;
        this.layout = layout;
    }

    public HolderSet<Biome> m_226559_() { return biomes; }

    public StructureType<?> m_213658_() { return type; }

    /** generate: a start at the chunk's centre column when its biome allows it, else the invalid start. */
    public StructureStart m_226596_(RegistryAccess registries, ChunkGenerator generator, BiomeSource source, RandomState random,
                                    StructureTemplateManager templates, long seed, ChunkPos chunk, int references,
                                    LevelHeightAccessor height, Predicate<Holder<Biome>> validBiome) {
        // The biome is sampled once here, at the chunk's centre surface column, and the layout
        // supplies the pieces. In Minecraft, each structure finds its own generation point and
        // checks the biome there.
        int x = chunk.m_45604_() + 8, z = chunk.m_45605_() + 8;
        int y = generator.m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, height, random);
        Holder<Biome> biome = source.m_203407_(x >> 2, y >> 2, z >> 2, random.m_224579_());
        if (!biomes.m_203333_(biome) || !validBiome.test(biome)) return StructureStart.f_73561_;
        List<StructurePiece> pieces = layout.build(RandomSource.m_216335_(seed ^ chunk.m_45588_()), new BlockPos(x, y, z), height);
        return pieces.isEmpty() ? StructureStart.f_73561_ : new StructureStart(pieces);
    }
}
