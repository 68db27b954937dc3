/* Stand-in for Minecraft's StructureManager: holds nothing; starts are recomputed from the grid. */
package net.minecraft.world.level;

import net.minecraft.server.level.WorldGenRegion;

public class StructureManager {
    public StructureManager m_220468_(WorldGenRegion region) { return new StructureManager(); }
}
