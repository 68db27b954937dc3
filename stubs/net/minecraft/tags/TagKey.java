/* Stand-in for Minecraft's TagKey: a tag name within one registry; membership lives on the registry's holders. */
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation f_203868_) {
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) {
        return new TagKey<>(registry, id);
    }

    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + f_203868_ + "]"; }
}
