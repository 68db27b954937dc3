/* Stand-in for Minecraft's DimensionType: a dimension's build range, its logical height and whether it has a ceiling. */
package net.minecraft.world.level.dimension;

public class DimensionType {
    public final int minY, height, logicalHeight;
    private final boolean ceiling;

    public DimensionType(int minY, int height, int logicalHeight, boolean ceiling) {
        this.minY = minY;
        this.height = height;
        this.logicalHeight = logicalHeight;
        this.ceiling = ceiling;
    }

    public boolean f_63856_() { return ceiling; }

    public int f_63865_() { return logicalHeight; }
}
