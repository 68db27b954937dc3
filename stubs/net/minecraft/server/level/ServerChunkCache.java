/* Stand-in for Minecraft's ServerChunkCache: a server level's chunk generator and its random state. */
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import stubhost.WorldGen;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;

    ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
    }

    public ChunkGenerator m_8481_() { return generator; }
    public RandomState m_214994_() { return WorldGen.randomState(level); }
}
