/* Stand-in for Minecraft's FlatLayerInfo: one flat layer. */
package net.minecraft.world.level.levelgen.flat;

import net.minecraft.world.level.block.Block;

public record FlatLayerInfo(int height, Block block) {
}
