/* Stand-in for Minecraft's BlendingData: never present. */
package net.minecraft.world.level.levelgen.blending;

public final class BlendingData {
    private BlendingData() {
    }
}
