/* Stand-in for Minecraft's EndFeatures: the end island key. */
package net.minecraft.data.worldgen.features;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public final class EndFeatures {
    public static final ResourceKey<ConfiguredFeature<?, ?>> f_194986_ = ResourceKey.m_135785_(Registries.f_256911_, new ResourceLocation("end_island"));

    private EndFeatures() {
    }
}
