/* Stand-in for Minecraft's BlockAndTintGetter: a block view with shading, light and biome tint, as block rendering reads it. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.lighting.LevelLightEngine;

public interface BlockAndTintGetter extends BlockGetter {
    float m_7717_(Direction direction, boolean shade);

    LevelLightEngine m_5518_();

    int m_6171_(BlockPos pos, ColorResolver resolver);

    /** getBrightness: full light unless a getter says otherwise. */
    default int m_45517_(LightLayer layer, BlockPos pos) { return 15; }

    /** getRawBrightness. */
    default int m_45524_(BlockPos pos, int darkening) { return Math.max(0, 15 - darkening); }
}
