/* Stand-in for Minecraft's FlatLayerInfo: a layer of one block, some blocks thick. */
package net.minecraft.world.level.levelgen.flat;

import net.minecraft.world.level.block.Block;

public record FlatLayerInfo(int height, Block block) {
}
