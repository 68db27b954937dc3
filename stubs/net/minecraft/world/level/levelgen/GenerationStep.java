/* Stand-in for Minecraft's GenerationStep: the decoration steps, in order (biome feature lists are indexed by ordinal). */
package net.minecraft.world.level.levelgen;

public final class GenerationStep {
    private GenerationStep() {
    }

    public enum Decoration { RAW_GENERATION, LOCAL_MODIFICATIONS, UNDERGROUND_ORES, VEGETAL_DECORATION }
}
