/*
 * Draws each TudiGongEntity as a humanoid body with the tudigong texture. While the NPC rises after
 * its summon, or sinks away when it leaves, SpiritMist.vortex turns around it with the rise
 * progress as its visible part; otherwise SpiritMist.idleCloud drifts at its feet. The body comes
 * up out of the ground with the rise: at 0 it is two blocks down, at 1 it stands on the ground.
 */
package com.garlania.tudigong.entity.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.garlania.tudigong.client.render.SpiritMist;
import com.garlania.tudigong.entity.TudiGongEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class TudiGongRenderer extends MobRenderer<TudiGongEntity, HumanoidModel<TudiGongEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("tudigong", "textures/entity/tudigong.png");

    public TudiGongRenderer(EntityRendererProvider.Context pContext) {
        super(pContext, new HumanoidModel<>(pContext.m_174023_(ModelLayers.f_171162_)), 0.5F);
    }

    @Override
    public void m_7392_(@NotNull TudiGongEntity entity, float pEntityYaw, float pPartialTicks, @NotNull PoseStack pPoseStack, @NotNull MultiBufferSource pBuffer, int pPackedLight) {
        float rise = entity.getRise(pPartialTicks);
        // Same cycling time as XianQiRenderer's orb.
        float time = entity.m_9236_().m_46467_() % 24000 + pPartialTicks;
        if (entity.isLeaving() || rise < 1.0F) {
            SpiritMist.vortex(pPoseStack, pBuffer, rise, entity.isLeaving(), time, 1.0F);
        } else {
            SpiritMist.idleCloud(pPoseStack, pBuffer, time, 1.0F);
        }
        pPoseStack.m_85836_();
        pPoseStack.m_252880_(0.0F, (rise - 1.0F) * 2.0F, 0.0F);
        super.m_7392_(entity, pEntityYaw, pPartialTicks, pPoseStack, pBuffer, pPackedLight);
        pPoseStack.m_85849_();
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull TudiGongEntity pEntity) {
        return TEXTURE;
    }
}
