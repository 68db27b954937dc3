/* Stand-in for Minecraft's BlockTags: the block tags the mod reads; members are bound in Blocks. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** dirt */
    public static final TagKey<Block> f_144274_ = TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("dirt"));

    private BlockTags() {
    }
}
