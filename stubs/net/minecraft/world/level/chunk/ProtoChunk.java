/* Stand-in for Minecraft's ProtoChunk: a chunk being generated (its status is not tracked). */
package net.minecraft.world.level.chunk;

import net.minecraft.core.Registry;
import net.minecraft.world.level.*;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.blending.BlendingData;

public class ProtoChunk extends ChunkAccess {
    public ProtoChunk(ChunkPos pos, UpgradeData upgrade, LevelHeightAccessor height, Registry<Biome> biomes, BlendingData blending) {
        super(pos, height);
    }

    public void m_7150_(ChunkStatus status) {}
}
