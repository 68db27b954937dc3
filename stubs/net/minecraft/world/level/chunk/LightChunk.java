/* Stand-in for Minecraft's LightChunk: marker. */
package net.minecraft.world.level.chunk;

public interface LightChunk {
}
