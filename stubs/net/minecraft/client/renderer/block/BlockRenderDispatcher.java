/*
 * Stand-in for Minecraft's BlockRenderDispatcher: a model block is drawn as one full cube, a liquid
 * as its top face at 7/8 height (in section-local coordinates, as the real one writes them).
 */
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.client.model.data.ModelData;

public class BlockRenderDispatcher {
    private static final float[] CUBE = {0, 0, 0, 1, 1, 1};
    private static final int FULL_LIGHT = 15728880;

    /**
     * Every state gets the same missing model, where Minecraft looks the model up by the block
     * state.
     */
    public BakedModel m_110910_(BlockState state) {
        return Minecraft.m_91087_().m_91304_().m_119409_();
    }

    public void renderBatched(BlockState state, BlockPos pos, BlockAndTintGetter level, PoseStack pose, VertexConsumer sink,
                              boolean checkSides, RandomSource random, ModelData data, RenderType type) {
        // Ignores the state, neighbours, side culling, random, model data and layer, and always
        // draws at full light.
        ModelPart.cube(pose.m_85850_(), sink, CUBE, FULL_LIGHT, 0, 0xFFFFFFFF);
    }

    /**
     * The colour, height and light are fixed whatever the fluid or biome, and no side faces are
     * drawn.
     */
    public void m_234363_(BlockPos pos, BlockAndTintGetter level, VertexConsumer sink, BlockState state, FluidState fluid) {
        float x = pos.m_123341_() & 15, y = (pos.m_123342_() & 15) + 0.875F, z = pos.m_123343_() & 15;
        float[][] corners = {{x, z}, {x, z + 1}, {x + 1, z + 1}, {x + 1, z}};
        for (float[] c : corners) {
            sink.m_5483_(c[0], y, c[1]).m_6122_(63, 118, 228, 200).m_7421_(c[0] - x, c[1] - z)
                    .m_7120_(FULL_LIGHT & 65535, FULL_LIGHT >> 16).m_5601_(0, 1, 0);
            sink.m_5752_();
        }
    }
}
