/* Stand-in for Minecraft's DimensionType: a dimension's build range and whether it has a ceiling. */
package net.minecraft.world.level.dimension;

public class DimensionType {
    public final int minY, height;
    private final boolean ceiling;

    public DimensionType(int minY, int height, boolean ceiling) {
        this.minY = minY;
        this.height = height;
        this.ceiling = ceiling;
    }

    public boolean f_63856_() { return ceiling; }
}
