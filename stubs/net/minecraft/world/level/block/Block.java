/* Stand-in for Minecraft's Block: a block kind with one state, its render shape and its fluid; ids follow the block registry. */
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block {
    private final BlockState defaultState;
    public final RenderShape renderShape;
    public final FluidState fluid;
    public final boolean air;

    public Block(RenderShape renderShape, FluidState fluid, boolean air) {
        this.renderShape = renderShape;
        this.fluid = fluid;
        this.air = air;
        this.defaultState = new BlockState(this);
    }

    public BlockState m_49966_() { return defaultState; }

    /** getId: the state's index in the block registry, 0 (air) when unknown. */
    public static int m_49956_(BlockState state) {
        Blocks.bootstrap();
        return state == null ? 0 : Math.max(0, BuiltInRegistries.BLOCK.id(state.m_60734_()));
    }

    /** stateById: air for an unknown id. */
    public static BlockState m_49803_(int id) {
        Blocks.bootstrap();
        Block block = BuiltInRegistries.BLOCK.byId(id);
        return (block == null ? Blocks.f_50016_ : block).m_49966_();
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.m_7981_(this) + "}"; }
}
