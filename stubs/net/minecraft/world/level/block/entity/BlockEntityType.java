/* Stand-in for Minecraft's BlockEntityType: makes block entities for its valid blocks. */
package net.minecraft.world.level.block.entity;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<BlockEntity> CHEST = new BlockEntityType<>(BlockEntity::new, () -> Set.of(Blocks.CHEST));
    private final Factory<T> factory;
    private final Supplier<Set<Block>> validBlocks;

    public BlockEntityType(Factory<T> factory, Supplier<Set<Block>> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    /**
     * Registers the chest type only when it is absent, where the game registers each block entity
     * type as the class loads.
     */
    public static void bootstrap() {
        if (!BuiltInRegistries.f_257049_.m_7804_(new ResourceLocation("chest"))) BuiltInRegistries.f_257049_.register(new ResourceLocation("chest"), CHEST);
    }

    public boolean m_155262_(BlockState state) { return validBlocks.get().contains(state.m_60734_()); }

    public T create(BlockPos pos, BlockState state) { return factory.create(this, pos, state); }

    public interface Factory<T extends BlockEntity> {
        T create(BlockEntityType<T> type, BlockPos pos, BlockState state);
    }
}
