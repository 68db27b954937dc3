/* Stand-in for Minecraft's LightChunkGetter: chunks for a light engine. */
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.BlockGetter;

public interface LightChunkGetter {
    LightChunk m_6196_(int x, int z);

    BlockGetter m_7653_();
}
