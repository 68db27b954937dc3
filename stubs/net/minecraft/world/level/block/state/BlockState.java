/* Stand-in for Minecraft's BlockState: the single state of a block. */
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.material.FluidState;

/**
 * Each block has exactly one state here, while the game's blocks can have many states built from
 * properties.
 */
public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() { return block; }

    public boolean m_60713_(Block other) { return block == other; }

    public boolean m_204336_(TagKey<Block> tag) {
        Holder<Block> holder = BuiltInRegistries.BLOCK.holder(block);
        return holder != null && holder.m_203656_(tag);
    }

    public boolean m_60795_() { return block.air; }

    /** blocksMotion: neither air nor a fluid. */
    public boolean m_280555_() { return !block.air && block.fluid.m_76178_(); }

    public RenderShape m_60799_() { return block.renderShape; }

    public FluidState m_60819_() { return block.fluid; }

    public boolean m_155947_() { return block instanceof EntityBlock; }

    /** getSeed: a per-position hash for model variation. */
    public long m_60726_(BlockPos pos) {
        // This hash differs from the game's per-position seed, so the model variants picked from
        // it differ too.
        long h = pos.m_121878_() * 0x9E3779B97F4A7C15L;
        return h ^ h >>> 29;
    }

    @Override public String toString() { return block.toString(); }
}
