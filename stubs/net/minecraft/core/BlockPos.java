/* Stand-in for Minecraft's BlockPos: a block position, packable into a long (26 bits x, 12 bits y, 26 bits z). */
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static long m_121882_(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public long m_121878_() { return m_121882_(x, y, z); }

    public static int m_121983_(long packed) { return (int) (packed >> 38); }

    public static int m_122008_(long packed) { return (int) (packed << 52 >> 52); }

    public static int m_122015_(long packed) { return (int) (packed << 26 >> 38); }

    /**
     * Minecraft's BlockPos returns itself here. This returns a new copy.
     */
    public BlockPos m_7949_() { return new BlockPos(x, y, z); }

    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }

    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }

    public Vec3 m_252807_() { return Vec3.m_82512_(this); }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
