/*
 * Stand-in for Minecraft's GameRenderer: holds the main camera and the host's block/entity shader,
 * and renderLevel draws every client entity through its registered renderer, then fires the
 * level stage events.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

public class GameRenderer {
    private static final ShaderInstance BLOCK_SHADER = new ShaderInstance("rendertype_solid", DefaultVertexFormat.BLOCK,
            "ChunkOffset", "Light0_Direction", "Light1_Direction");
    private final Camera camera = new Camera();
    public final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public int framesRendered;
    public int entitiesRendered;

    public static ShaderInstance m_172664_() {
        return BLOCK_SHADER;
    }

    public Camera m_109153_() {
        return camera;
    }

    /**
     * Draws only entities, straight through the dispatcher, and fires just two stages; Minecraft
     * hands the level to LevelRenderer, which also draws chunks and fires more stages.
     */
    public void renderLevel(float partial) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        if (mc.f_91074_ != null) {
            camera.setup(mc.f_91074_, partial);
        }
        PoseStack pose = new PoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        entitiesRendered = 0;
        for (Entity entity : mc.f_91073_.entities()) {
            if (entityRenderDispatcher.render(entity, camera, partial, pose, buffers)) entitiesRendered++;
        }
        buffers.m_109911_();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, partial, camera));
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, partial, camera));
        framesRendered++;
    }
}
