/* Stand-in for Minecraft's Biome: surface blocks and features. */
package net.minecraft.world.level.biome;

import net.minecraft.world.level.block.state.BlockState;

public class Biome {
    /**
     * Minecraft's Biome keeps no surface blocks; surface rules set them.
     */
    public final BlockState top;
    public final BlockState under;
    private final BiomeGenerationSettings generation;

    public Biome(BlockState top, BlockState under, BiomeGenerationSettings generation) {
        this.top = top;
        this.under = under;
        this.generation = generation;
    }

    public BiomeGenerationSettings m_47536_() { return generation; }
}
