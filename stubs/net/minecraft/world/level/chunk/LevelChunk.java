/* Stand-in for Minecraft's LevelChunk: a level's chunk. */
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.*;

public class LevelChunk extends ChunkAccess {
    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
    }
}
