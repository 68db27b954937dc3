/* Stand-in for Forge's IForgeRegistry: a view of one of the game's registries. */
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    private final Registry<V> registry;

    IForgeRegistry(Registry<V> registry) {
        this.registry = registry;
    }

    void register(ResourceLocation id, V value) {
        registry.register(id, value);
    }

    public V getValue(ResourceLocation id) {
        return registry.m_7745_(id);
    }
}
