/* Stand-in for Minecraft's ResourceKey: an id within a named registry; interned so keys compare by identity too. */
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();
    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends net.minecraft.core.Registry<T>> registry, ResourceLocation id) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(registry.location + " / " + id, k -> new ResourceKey<>(registry.location, id));
    }

    /** createRegistryKey: the key naming a registry. */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<net.minecraft.core.Registry<T>> m_135788_(ResourceLocation id) {
        return (ResourceKey<net.minecraft.core.Registry<T>>) KEYS.computeIfAbsent("minecraft:root / " + id,
                k -> new ResourceKey<>(new ResourceLocation("root"), id));
    }

    public ResourceLocation m_135782_() { return location; }

    public ResourceLocation registry() { return registry; }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
