/* Stand-in for Minecraft's Blender: no blending. */
package net.minecraft.world.level.levelgen.blending;

public final class Blender {
    private static final Blender EMPTY = new Blender();

    private Blender() {
    }

    public static Blender m_190153_() { return EMPTY; }
}
