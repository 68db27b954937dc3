/* Stand-in for Minecraft's BuiltInRegistries: the static registries (blocks, items, entity and block-entity types). */
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> f_257033_ = new Registry<>(Registries.ITEM);
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(Registries.ENTITY_TYPE);
    public static final Registry<BlockEntityType<?>> f_257049_ = new Registry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<StructureType<?>> f_256763_ = new Registry<>(Registries.STRUCTURE_TYPE);
    /**
     * Only five of Minecraft's built-in registries exist here. For any other key byKey returns
     * null, so RegistryAccess makes an empty data registry for it.
     */
    private static final List<Registry<?>> ALL = List.of(BLOCK, f_257033_, f_256780_, f_257049_, f_256763_);

    static {
        Blocks.bootstrap();
    }

    private BuiltInRegistries() {
    }

    public static Registry<?> byKey(ResourceKey<?> key) {
        for (Registry<?> r : ALL) if (r.m_123023_() == key) return r;
        return null;
    }
}
