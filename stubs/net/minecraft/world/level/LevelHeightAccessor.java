/* Stand-in for Minecraft's LevelHeightAccessor: a world's height and lowest y. */
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141928_();

    int m_141937_();

    /** getMaxBuildHeight: one above the top block row. */
    default int m_151558_() { return m_141937_() + m_141928_(); }

    /** isOutsideBuildHeight. */
    default boolean m_151570_(net.minecraft.core.BlockPos pos) {
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }
}
