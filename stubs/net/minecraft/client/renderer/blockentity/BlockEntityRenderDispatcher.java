/* Stand-in for Minecraft's BlockEntityRenderDispatcher: every block entity gets the stand-in's box renderer (a 14/16 cube). */
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockEntityRenderDispatcher {
    private static final float[] BOX = {1 / 16F, 0, 1 / 16F, 15 / 16F, 14 / 16F, 15 / 16F};
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/chest/normal.png");
    public int rendered;

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        // Never returns null, where Minecraft gives null for a block entity type that has no
        // registered renderer.
        return (BlockEntityRenderer<E>) (BlockEntityRenderer<BlockEntity>) this::box;
    }

    private void box(BlockEntity entity, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        ModelPart.cube(pose.m_85850_(), buffers.m_6299_(RenderType.entity(TEXTURE)), BOX, light, overlay, 0xFFFFFFFF);
        rendered++;
    }
}
