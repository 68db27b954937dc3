/* Stand-in for Minecraft's StructureStart: the pieces of one structure. */
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class StructureStart {
    public static final StructureStart f_73561_ = new StructureStart(List.of());
    private final List<StructurePiece> pieces;

    public StructureStart(List<StructurePiece> pieces) {
        this.pieces = pieces;
    }

    public boolean m_73603_() { return !pieces.isEmpty(); }

    public List<StructurePiece> m_73602_() { return pieces; }

    /**
     * With no pieces, this stub gives a box at the origin. Minecraft throws IllegalStateException
     * in that case.
     */
    public BoundingBox m_73601_() {
        return pieces.stream().map(StructurePiece::m_73547_).reduce(BoundingBox::union).orElse(new BoundingBox(0, 0, 0, 0, 0, 0));
    }

    /** placeInChunk: writes every piece's part inside the chunk box. */
    public void m_226850_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos) {
        for (StructurePiece piece : pieces) if (piece.m_73547_().m_71049_(chunkBox)) piece.place(level, chunkBox);
    }
}
