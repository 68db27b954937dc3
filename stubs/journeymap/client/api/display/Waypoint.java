/* Stand-in for JourneyMap API's Waypoint: a named, coloured position in a dimension. */
package journeymap.client.api.display;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Keeps only name, dimension, position and colour, without the JourneyMap waypoint's icon and
 * persistence settings.
 */
public class Waypoint extends Displayable {
    private final String name;
    private final ResourceKey<Level> dimension;
    private final BlockPos position;
    private int color = 0xFFFFFF;

    public Waypoint(String modId, String id, String name, ResourceKey<Level> dimension, BlockPos position) {
        super(modId, id);
        this.name = name;
        this.dimension = dimension;
        this.position = position;
    }

    public Waypoint setColor(int color) {
        this.color = color & 0xFFFFFF;
        return this;
    }

    public String getName() {
        return name;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public BlockPos getPosition() {
        return position;
    }

    public int getColor() {
        return color;
    }
}
