/* Stand-in for Minecraft's NoiseGeneratorSettings: terrain shape, blocks and sea level. */
package net.minecraft.world.level.levelgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only four fields are kept, while the game's settings also hold the noise router and the surface
 * rules.
 */
public record NoiseGeneratorSettings(String shape, BlockState defaultBlock, BlockState defaultFluid, int f_64444_) {
    public static final ResourceKey<NoiseGeneratorSettings> f_64432_ = key("overworld");
    public static final ResourceKey<NoiseGeneratorSettings> f_64434_ = key("nether");
    public static final ResourceKey<NoiseGeneratorSettings> f_64435_ = key("end");

    private static ResourceKey<NoiseGeneratorSettings> key(String name) {
        return ResourceKey.m_135785_(Registries.f_256932_, new ResourceLocation(name));
    }
}
