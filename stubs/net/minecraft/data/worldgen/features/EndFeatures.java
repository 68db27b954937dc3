/* Stand-in for Minecraft's EndFeatures: the key of the end island feature (registered by stubhost.WorldGen). */
package net.minecraft.data.worldgen.features;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public final class EndFeatures {
    public static final ResourceKey<ConfiguredFeature<?, ?>> f_194986_ = ResourceKey.m_135785_(Registries.f_256911_, new ResourceLocation("end_island"));

    private EndFeatures() {
    }
}
