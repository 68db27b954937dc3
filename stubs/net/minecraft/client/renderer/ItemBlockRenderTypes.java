/* Stand-in for Minecraft's ItemBlockRenderTypes: liquids draw in the translucent layer. */
package net.minecraft.client.renderer;

import net.minecraft.world.level.material.FluidState;

public final class ItemBlockRenderTypes {
    public static RenderType m_109287_(FluidState fluid) {
        return fluid.m_76178_() ? RenderType.SOLID : RenderType.TRANSLUCENT;
    }
}
