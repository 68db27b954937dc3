/* Stand-in for Minecraft's ColorResolver: a biome tint at x, z. */
package net.minecraft.world.level;

import net.minecraft.world.level.biome.Biome;

@FunctionalInterface
public interface ColorResolver {
    int m_130045_(Biome biome, double x, double z);
}
