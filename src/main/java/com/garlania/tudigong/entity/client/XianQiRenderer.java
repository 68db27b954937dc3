/*
 * Draws each XianQiEntity only through SpiritMist.orb. The constructor gives MobRenderer a model
 * whose two overridden methods do nothing and a shadow radius of 0. m_7392_ replaces the inherited
 * body and feeds the orb a cycling time value.
 */
package com.garlania.tudigong.entity.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.garlania.tudigong.client.render.SpiritMist;
import com.garlania.tudigong.entity.XianQiEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class XianQiRenderer extends MobRenderer<XianQiEntity, EntityModel<XianQiEntity>> {

    public XianQiRenderer(EntityRendererProvider.Context pContext) {
        // Both overrides are empty, so this model adds no geometry of its own.
        super(pContext, new EntityModel<>() {
            @Override
            public void m_6973_(XianQiEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                float netHeadYaw, float headPitch) {

            }

            @Override
            public void m_7695_(PoseStack poseStack, VertexConsumer vertexBuilder, int packedLight, int packedOverlay,
                                float red, float green, float blue, float alpha) {

            }
        }, 0);
    }

    @Override
    public void m_7392_(@NotNull XianQiEntity entity, float pEntityYaw, float pPartialTicks, @NotNull PoseStack pPoseStack, @NotNull MultiBufferSource pBuffer, int pPackedLight) {
        // The m_46467_ counter is taken modulo 24000 before the partial tick is added, so a
        // counter of 50000 with 0.5 partial gives 2000.5, and the value drops back near 0 every
        // 24000 ticks.
        float time = entity.m_9236_().m_46467_() % 24000 + pPartialTicks;
        SpiritMist.orb(pPoseStack,pBuffer,time);
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull XianQiEntity pEntity) {
        return new ResourceLocation("tudigong", "textures/entity/tudigong.png");
    }

}
