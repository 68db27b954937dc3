/* Stand-in for Minecraft's BlendingData: old-terrain blending data, never present here. */
package net.minecraft.world.level.levelgen.blending;

public final class BlendingData {
    private BlendingData() {
    }
}
