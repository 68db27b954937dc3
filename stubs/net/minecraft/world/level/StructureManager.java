/* Stand-in for Minecraft's StructureManager: structure bookkeeping of a level or a generation region; starts are recomputed from the grid here, so it holds nothing. */
package net.minecraft.world.level;

import net.minecraft.server.level.WorldGenRegion;

public class StructureManager {
    public StructureManager m_220468_(WorldGenRegion region) { return new StructureManager(); }
}
