/* Stand-in for Minecraft's LevelLightEngine: computes no light. */
package net.minecraft.world.level.lighting;

import net.minecraft.world.level.chunk.LightChunkGetter;

public class LevelLightEngine {
    public LevelLightEngine(LightChunkGetter chunks, boolean blockLight, boolean skyLight) {
    }
}
