/* Stand-in for Minecraft's Heightmap: height kinds; heights are computed on demand. */
package net.minecraft.world.level.levelgen;

import java.util.Set;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public final class Heightmap {
    private Heightmap() {
    }

    public static void m_64256_(ChunkAccess chunk, Set<Types> types) {
    }

    public enum Types {
        WORLD_SURFACE_WG(false), WORLD_SURFACE(false), OCEAN_FLOOR_WG(true), OCEAN_FLOOR(true), MOTION_BLOCKING(false), MOTION_BLOCKING_NO_LEAVES(false);

        private final boolean solidOnly;

        Types(boolean solidOnly) {
            this.solidOnly = solidOnly;
        }

        /**
         * MOTION_BLOCKING counts any non-air block here, while the game skips fluid-free blocks
         * that don't block motion, such as flowers.
         */
        public boolean counts(BlockState state) {
            return !state.m_60795_() && (!solidOnly || state.m_60819_().m_76178_());
        }
    }
}
