/* Stand-in for Minecraft's BlockEntity: data kept at a block; saves its type id, position and any other content it was loaded with. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos worldPosition;
    private Level level;
    private CompoundTag content = new CompoundTag();

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.m_7949_();
    }

    public BlockPos m_58899_() { return worldPosition; }

    public void m_142339_(Level level) { this.level = level; }

    /** Forge's model data hook: nothing extra here. */
    public ModelData getModelData() { return ModelData.EMPTY; }

    /** load: keeps everything but the id and position. */
    public void m_142466_(CompoundTag tag) {
        content = tag.m_6426_();
        for (String key : new String[]{"id", "x", "y", "z"}) content.m_128473_(key);
    }

    /** saveWithFullMetadata: content plus id, x, y and z. */
    public CompoundTag m_187481_() {
        CompoundTag tag = content.m_6426_();
        ResourceLocation id = BuiltInRegistries.f_257049_.m_7981_(type);
        if (id == null) throw new IllegalStateException(getClass() + " is missing a mapping! This is a bug!");
        tag.m_128359_("id", id.toString());
        tag.m_128405_("x", worldPosition.m_123341_());
        tag.m_128405_("y", worldPosition.m_123342_());
        tag.m_128405_("z", worldPosition.m_123343_());
        return tag;
    }

    /** loadStatic: null for an unknown id. */
    public static BlockEntity m_155241_(BlockPos pos, BlockState state, CompoundTag tag) {
        Blocks.bootstrap();
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        BlockEntityType<?> type = id == null ? null : BuiltInRegistries.f_257049_.m_7745_(id);
        if (type == null) return null;
        BlockEntity be = type.create(pos, state);
        be.m_142466_(tag);
        return be;
    }
}
