/* Stand-in for Minecraft's ChestBlock: a block with a chest block entity. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class ChestBlock extends Block implements EntityBlock {
    public ChestBlock() {
        super(RenderShape.ENTITYBLOCK_ANIMATED, FluidState.EMPTY, false);
    }

    /**
     * This gives a plain BlockEntity, where the game makes a ChestBlockEntity with its own
     * inventory.
     */
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return BlockEntityType.CHEST.create(pos, state); }
}
