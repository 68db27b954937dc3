/* Stand-in for Minecraft's WorldGenerationContext: unused context. */
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class WorldGenerationContext {
    /**
     * Nothing is stored, while the game keeps the min y and the height.
     */
    public WorldGenerationContext(ChunkGenerator generator, LevelHeightAccessor height) {
    }
}
