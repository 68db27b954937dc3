/* Stand-in for Minecraft's StructurePiece: a solid or hollow box of one block. */
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class StructurePiece {
    private final BoundingBox box;
    private final BlockState wall, centre;
    private final boolean hollow;

    public StructurePiece(BoundingBox box, BlockState wall, boolean hollow, BlockState centre) {
        this.box = box;
        this.wall = wall;
        this.hollow = hollow;
        this.centre = centre;
    }

    public BoundingBox m_73547_() { return box; }

    /** Stand-in helper: writes the part of the piece inside clip. */
    public void place(WorldGenLevel level, BoundingBox clip) {
        // In Minecraft, each piece subclass writes its own blocks. Here every piece is one box of
        // a wall block, which may be hollow with air and one centre block just above the floor.
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        BlockPos mid = new BlockPos((box.m_162395_() + box.m_162399_()) / 2, box.m_162396_() + 1, (box.m_162398_() + box.m_162401_()) / 2);
        for (int x = box.m_162395_(); x <= box.m_162399_(); x++) {
            for (int y = box.m_162396_(); y <= box.m_162400_(); y++) {
                for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
                    if (!clip.m_71051_(p.m_122178_(x, y, z))) continue;
                    boolean shell = x == box.m_162395_() || x == box.m_162399_() || y == box.m_162396_() || y == box.m_162400_() || z == box.m_162398_() || z == box.m_162401_();
                    BlockState state = shell || !hollow ? wall : centre != null && p.equals(mid) ? centre : Blocks.f_50016_.m_49966_();
                    level.m_6933_(p.m_7949_(), state, 2, 512);
                }
            }
        }
    }
}
