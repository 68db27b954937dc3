/* Stand-in for Minecraft's RegistryAccess: the registries by key. One shared instance (BUILTIN) serves client and server. */
package net.minecraft.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    public static final RegistryAccess BUILTIN = new RegistryAccess();
    private final Map<ResourceKey<?>, Registry<?>> registries = new ConcurrentHashMap<>();

    /** registryOrThrow; data registries are created empty on first use and filled by the host's content. */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> builtin = BuiltInRegistries.byKey(key);
        if (builtin != null) return (Registry<T>) builtin;
        return (Registry<T>) registries.computeIfAbsent(key, k -> new Registry<>((ResourceKey<Registry<T>>) k));
    }

    /** lookupOrThrow. */
    public <T> HolderGetter<T> m_255025_(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>m_175515_(key).m_255303_();
    }
}
