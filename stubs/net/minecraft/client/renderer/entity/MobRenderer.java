/* Stand-in for Minecraft's MobRenderer: draws the mob's model with its texture, turned to the mob's yaw. */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Mob;

import org.joml.Quaternionf;

public abstract class MobRenderer<T extends Mob, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M f_115290_;

    public MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        poseStack.m_85836_();
        // Turns by -yaw only. Minecraft turns by 180 minus the body yaw and flips the model with a
        // -1 scale.
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(-yaw)));
        f_115290_.m_6973_(entity, 0.0F, 0.0F, entity.f_19797_ + partialTick, 0.0F, 0.0F);
        // Always passes no overlay and draws no render layers, where Minecraft tints hurt mobs and
        // adds layers.
        f_115290_.m_7695_(poseStack, buffers.m_6299_(RenderType.entity(m_5478_(entity))), packedLight,
                OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
    }
}
