/* Stand-in for Minecraft's WorldGenLevel: what features and pieces write to. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public interface WorldGenLevel extends BlockGetter {
    boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft);

    int m_6924_(Heightmap.Types type, int x, int z);
}
