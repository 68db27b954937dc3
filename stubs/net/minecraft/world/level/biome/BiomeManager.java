/* Stand-in for Minecraft's BiomeManager: handed to surface building; the stand-in reads biomes from the chunk instead. */
package net.minecraft.world.level.biome;

public class BiomeManager {
}
