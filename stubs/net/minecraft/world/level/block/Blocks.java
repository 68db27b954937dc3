/* Stand-in for Minecraft's Blocks: a small built-in block set, registered in order (air is id 0), and the dirt tag. */
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.FluidState;

public final class Blocks {
    /**
     * The dirt tag bound below holds only dirt and grass_block, while the game's dirt tag also
     * lists blocks such as podzol, coarse dirt and mycelium.
     */
    public static final Block f_50016_ = register("air", new Block(RenderShape.INVISIBLE, FluidState.EMPTY, true));
    public static final Block f_50069_ = solid("stone");
    public static final Block DIRT = solid("dirt");
    public static final Block GRASS_BLOCK = solid("grass_block");
    public static final Block SAND = solid("sand");
    public static final Block GRAVEL = solid("gravel");
    public static final Block BEDROCK = solid("bedrock");
    public static final Block COBBLESTONE = solid("cobblestone");
    public static final Block OAK_LOG = solid("oak_log");
    public static final Block OAK_PLANKS = solid("oak_planks");
    public static final Block NETHERRACK = solid("netherrack");
    public static final Block END_STONE = solid("end_stone");
    public static final Block WATER = register("water", new Block(RenderShape.INVISIBLE, FluidState.WATER, false));
    public static final Block LAVA = register("lava", new Block(RenderShape.INVISIBLE, FluidState.LAVA, false));
    public static final Block CHEST = register("chest", new ChestBlock());
    public static final Block f_50375_ = register("barrier", new Block(RenderShape.INVISIBLE, FluidState.EMPTY, false));
    public static final Block f_50454_ = register("structure_void", new Block(RenderShape.INVISIBLE, FluidState.EMPTY, false));
    public static final Block f_50678_ = solid("jigsaw");

    static {
        BuiltInRegistries.BLOCK.bindTag(BlockTags.f_144274_, new ResourceLocation("dirt"), new ResourceLocation("grass_block"));
        BlockEntityType.bootstrap();
    }

    private Blocks() {
    }

    /** Loads this class (registering the blocks). */
    public static void bootstrap() {
    }

    private static Block solid(String name) {
        return register(name, new Block(RenderShape.MODEL, FluidState.EMPTY, false));
    }

    private static Block register(String name, Block block) {
        BuiltInRegistries.BLOCK.register(new ResourceLocation(name), block);
        return block;
    }
}
