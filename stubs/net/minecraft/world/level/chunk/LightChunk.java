/* Stand-in for Minecraft's LightChunk: a chunk the light engine can read. */
package net.minecraft.world.level.chunk;

public interface LightChunk {
}
