/* Stand-in for Minecraft's LevelLightEngine: no light is computed; views report full light. */
package net.minecraft.world.level.lighting;

import net.minecraft.world.level.chunk.LightChunkGetter;

public class LevelLightEngine {
    public LevelLightEngine(LightChunkGetter chunks, boolean blockLight, boolean skyLight) {
    }
}
