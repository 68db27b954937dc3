/* Stand-in for Minecraft's GenerationStep: decoration steps in order. */
package net.minecraft.world.level.levelgen;

public final class GenerationStep {
    private GenerationStep() {
    }

    public enum Decoration { RAW_GENERATION, LOCAL_MODIFICATIONS, UNDERGROUND_ORES, VEGETAL_DECORATION }
}
