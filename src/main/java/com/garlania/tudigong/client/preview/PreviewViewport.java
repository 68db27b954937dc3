/*
 * Renders a PreviewBlockView into an off-screen TextureTarget from an orbiting camera and then
 * draws that texture as a quad inside a GUI rectangle. Callers set a view, steer the camera with
 * orbit, pan and zoom, and call render every frame. Each render saves GL and RenderSystem state,
 * builds part of the PreviewMesh within a time budget, draws the mesh and block entities into the
 * target, restores state and blits. The camera fields (yaw, pitch, distance, focus) are shared by
 * the input methods, fitToView and updateMatrices. The rectangle stored by the last render is read
 * by pan, contains, fitToView and blit.
 */
package com.garlania.tudigong.client.preview;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.garlania.tudigong.client.render.TDGShaders;

import java.nio.FloatBuffer;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public final class PreviewViewport implements AutoCloseable {
    /**
     * Vertical field of view in degrees; used for the projection and for the tangents in pan and
     * fitToView.
     */
    private static final float FOV = 40.0f;
    /**
     * Per-frame meshing budget handed to buildSome (3 ms), so a large view is meshed over several
     * frames instead of in one stall.
     */
    private static final long BUILD_NANOS = 3_000_000L;

    private final Minecraft minecraft = Minecraft.m_91087_();
    private PreviewBlockView view;
    private PreviewMesh mesh;
    private TextureTarget target;
    private PreviewBufferBuilder blockEntityBuffer;
    /**
     * The BakedModel from m_91304_().m_119409_() that was current when the mesh was built; render
     * compares it by identity to decide whether to rebuild.
     */
    private BakedModel missingModel;

    private final PreviewGlState glState = new PreviewGlState();
    private final FramebufferState framebuffer = new FramebufferState();
    private final Vector3f savedLight0 = new Vector3f();
    private final Vector3f savedLight1 = new Vector3f();
    /**
     * Snapshot of shader texture slots 0 to 11, taken before drawing and written back in render's
     * finally block.
     */
    private final int[] shaderTextures = new int[12];
    /**
     * Block entities whose renderer threw; drawBlockEntities skips them until setView or a mesh
     * rebuild clears the set.
     */
    private final Set<BlockEntity> failedBlockEntities = new HashSet<>();

    private final Vector3f focus = new Vector3f();
    private final Vector3f eye = new Vector3f();
    private final Matrix4f viewMatrix = new Matrix4f();
    private final Matrix4f projection = new Matrix4f();

    private float yaw = 38.0f;
    private float pitch = 28.0f;
    private float distance = 24.0f;
    private float homeDistance = 24.0f;
    /**
     * Defers fitting the distance to the next render, because the fit needs the viewport's aspect
     * ratio, which is only known there.
     */
    private boolean needsFit = true;

    /**
     * GUI-space rectangle from the last render call; all zero before the first render, so contains
     * returns false and pan does nothing until then.
     */
    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * Closes the old mesh before replacing it; a null view leaves no mesh, so render returns early
     * and the camera is not reset.
     */
    public void setView(PreviewBlockView newView) {
        if (mesh != null) {
            mesh.close();
            mesh = null;
        }
        failedBlockEntities.clear();
        missingModel = minecraft.m_91304_().m_119409_();
        this.view = newView;
        if (newView != null) {
            mesh = new PreviewMesh(newView);
            resetCamera();
        }
    }

    public PreviewBlockView view() {
        return view;
    }

    public boolean meshing() {
        return mesh != null && mesh.building();
    }

    public float meshProgress() {
        return mesh == null ? 0.0f : mesh.progress();
    }

    /**
     * Only re-centres focus and restores yaw and pitch; distance is left alone here and recomputed
     * by fitToView on the next render via needsFit.
     */
    public void resetCamera() {
        yaw = 38.0f;
        pitch = 28.0f;
        if (view != null) {
            focus.set(view.size().m_123341_() * 0.5f, view.size().m_123342_() * 0.48f, view.size().m_123343_() * 0.5f);
        }
        needsFit = true;
    }

    /**
     * Pitch is passed through m_14036_ with bounds of -85 and 85.
     */
    public void orbit(float deltaYaw, float deltaPitch) {
        yaw = Mth.m_14177_(yaw + deltaYaw);
        pitch = Mth.m_14036_(pitch + deltaPitch, -85.0f, 85.0f);
    }

    /**
     * scale converts GUI pixels into world units at the focus depth, e.g. distance 24,
     * tan(20°)≈0.364, height 200 gives 2·24·0.364/200 ≈ 0.087 units per pixel.
     */
    public void pan(float dx, float dy) {
        if (view == null || height <= 0) {
            return;
        }
        float scale = 2.0f * distance * (float) Math.tan(Math.toRadians(FOV * 0.5f)) / height;
        float radYaw = (float) Math.toRadians(yaw);
        float radPitch = (float) Math.toRadians(pitch);
        Vector3f right = new Vector3f(Mth.m_14089_(radYaw), 0.0f, Mth.m_14031_(radYaw));
        Vector3f up = new Vector3f(Mth.m_14031_(radYaw) * Mth.m_14031_(radPitch), Mth.m_14089_(radPitch),
                -Mth.m_14089_(radYaw) * Mth.m_14031_(radPitch));
        // right and up are the camera's horizontal and vertical axes for the current yaw and
        // pitch; focus moves against dx along right and with dy along up.
        focus.add(right.mul(-dx * scale));
        focus.add(up.mul(dy * scale));
    }

    /**
     * Each scroll step multiplies distance by 0.88 (step 1: 24 to 21.1; step -1: 24 to about
     * 27.3); the upper bound grows with homeDistance, e.g. homeDistance 24 gives 96.
     */
    public void zoom(double scrollDelta) {
        float factor = (float) Math.pow(0.88, scrollDelta);
        distance = Mth.m_14036_(distance * factor, 2.5f, Math.max(40.0f, homeDistance * 4.0f));
    }

    /**
     * Half-open test against the rectangle of the last render call.
     */
    public boolean contains(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void render(GuiGraphics graphics, int x, int y, int width, int height, float partialTick) {
        // The rectangle is stored before the early return so contains and pan track the widget
        // even while nothing is drawn.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        if (view == null || mesh == null || width <= 0 || height <= 0) {
            return;
        }
        if (needsFit) {
            needsFit = false;
            fitToView();
        }
        updateMatrices();
        double scale = minecraft.m_91268_().m_85449_();
        // Target size is in physical pixels: width 200 at GUI scale 2 gives 400; at least 1 so the
        // target is never zero-sized.
        int pixelW = Math.max(1, (int) Math.round(width * scale));
        int pixelH = Math.max(1, (int) Math.round(height * scale));

        graphics.m_280262_();
        glState.save();
        framebuffer.save();
        // Shader, colour (cloned so later setShaderColor calls can't alter the snapshot), texture
        // matrix, active unit and texture slots are captured here and put back in the finally
        // block.
        ShaderInstance shader = RenderSystem.getShader();
        float[] shaderColor = RenderSystem.getShaderColor().clone();
        Matrix4f textureMatrix = new Matrix4f(RenderSystem.getTextureMatrix());
        int activeTexture = GlStateManager._getActiveTexture();
        for (int i = 0; i < shaderTextures.length; i++) {
            shaderTextures[i] = RenderSystem.getShaderTexture(i);
        }
        try {
            BakedModel currentMissingModel = minecraft.m_91304_().m_119409_();
            // A different missing-model object means the one captured for the mesh is stale, so
            // the mesh is rebuilt and earlier failures are forgotten.
            if (missingModel != currentMissingModel) {
                mesh.close();
                mesh = new PreviewMesh(view);
                missingModel = currentMissingModel;
                failedBlockEntities.clear();
            }

            // Disables any GUI scissor rectangle so it doesn't clip drawing into the off-screen
            // target.
            RenderSystem.disableScissor();
            RenderSystem.colorMask(true, true, true, true);
            RenderSystem.depthMask(true);

            // The target is created lazily and resized only when the physical pixel size changes.
            if (target == null) {
                target = new TextureTarget(pixelW, pixelH, true, Minecraft.f_91002_);
            } else if (target.f_83915_ != pixelW || target.f_83916_ != pixelH) {
                target.m_83941_(pixelW, pixelH, Minecraft.f_91002_);
            }

            // eye was just computed by updateMatrices, so the mesh receives this frame's camera
            // position.
            mesh.buildSome(BUILD_NANOS, eye);
            drawScene(target, partialTick);
            // Restoring before blit makes the quad land in the GUI framebuffer and viewport; the
            // finally block restores again for the exception path.
            framebuffer.restore();
            glState.restore();
            blit(graphics);
        } finally {
            framebuffer.restore();
            glState.restore();
            RenderSystem.setShader(() -> shader);
            RenderSystem.setShaderColor(shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3]);
            RenderSystem.setTextureMatrix(textureMatrix);
            for (int i = 0; i < shaderTextures.length; i++) {
                RenderSystem.setShaderTexture(i, shaderTextures[i]);
            }
            GlStateManager._activeTexture(activeTexture);
        }
    }

    /**
     * Places the camera so every fit point lies inside the frustum. A point rotated into camera
     * space as v has depth distance − v.z and fits horizontally when |v.x| ≤ tanX·(distance −
     * v.z), i.e. distance ≥ |v.x|/tanX + v.z; the largest such value over all points wins,
     * starting from 4. Example: v=(5,0,2), tanX≈0.546 gives 11.2. Points are read as x,y,z
     * triples. With none, 0.9 × the box diagonal is used. The result gets an 18% margin and a
     * floor of 6.
     */
    private void fitToView() {
        float sx = view.size().m_123341_();
        float sy = view.size().m_123342_();
        float sz = view.size().m_123343_();
        focus.set(sx * 0.5f, sy * 0.48f, sz * 0.5f);
        float aspect = Math.max(0.1f, (float) width / Math.max(1, height));
        float tanY = (float) Math.tan(Math.toRadians(FOV * 0.5f));
        float tanX = tanY * aspect;
        Matrix4f rot = new Matrix4f().rotateX((float) Math.toRadians(pitch)).rotateY((float) Math.toRadians(yaw));
        float[] pts = view.fitPoints();
        float needed = 4.0f;
        if (pts.length >= 3) {
            Vector3f v = new Vector3f();
            for (int i = 0; i < pts.length; i += 3) {
                v.set(pts[i] - focus.x, pts[i + 1] - focus.y, pts[i + 2] - focus.z);
                rot.transformPosition(v);
                float reqX = Math.abs(v.x) / tanX + v.z;
                float reqY = Math.abs(v.y) / tanY + v.z;
                needed = Math.max(needed, Math.max(reqX, reqY));
            }
        } else {
            needed = (float) Math.sqrt(sx * sx + sy * sy + sz * sz) * 0.9f;
        }
        homeDistance = Math.max(6.0f, needed * 1.18f);
        distance = homeDistance;
    }

    private void updateMatrices() {
        // Camera sits at distance along +z from focus after the pitch and yaw rotations; inverting
        // the view matrix and transforming the origin yields eye in world space.
        viewMatrix.identity()
                .translate(0.0f, 0.0f, -distance)
                .rotateX((float) Math.toRadians(pitch))
                .rotateY((float) Math.toRadians(yaw))
                .translate(-focus.x, -focus.y, -focus.z);
        new Matrix4f(viewMatrix).invert().transformPosition(eye.set(0.0f, 0.0f, 0.0f));
        float aspect = Math.max(0.1f, (float) width / Math.max(1, height));
        float diag = (float) Math.sqrt((double) view.size().m_123341_() * view.size().m_123341_()
                + (double) view.size().m_123342_() * view.size().m_123342_()
                + (double) view.size().m_123343_() * view.size().m_123343_());
        // near and far bracket the scene diagonal around the camera, e.g. a 16³ view (diag≈27.7)
        // at distance 24 gives near 0.25 and far ≈ 75.3.
        float near = Math.max(0.25f, distance - diag * 1.35f);
        float far = Math.max(near + 64.0f, distance + diag * 1.85f);
        projection.setPerspective((float) Math.toRadians(FOV), aspect, near, far);
    }

    private void drawScene(TextureTarget into, float partialTick) {
        // Clears to fully transparent so areas with no geometry show the GUI behind after
        // blitting.
        into.m_83931_(0.0f, 0.0f, 0.0f, 0.0f);
        into.m_83954_(Minecraft.f_91002_);
        into.m_83947_(true);

        Matrix4f previousProjection = RenderSystem.getProjectionMatrix();
        VertexSorting previousSorting = RenderSystem.getVertexSorting();
        // Vertex sorting is keyed to eye; the previous projection and sorting are put back in the
        // finally block.
        RenderSystem.setProjectionMatrix(projection, VertexSorting.m_277071_(eye.x(), eye.y(), eye.z()));
        PoseStack modelView = RenderSystem.getModelViewStack();
        // Paired with m_85849_ in the finally block, so the shared model-view stack is left as it
        // was.
        modelView.m_85836_();
        modelView.m_166856_();
        RenderSystem.applyModelViewMatrix();

        float prevFogStart = RenderSystem.getShaderFogStart();
        float prevFogEnd = RenderSystem.getShaderFogEnd();
        OptionInstance<GraphicsStatus> graphicsMode = minecraft.f_91066_.m_232060_();
        GraphicsStatus previousMode = graphicsMode.m_231551_();
        boolean restoreLights = false;
        try {
            restoreLights = saveLights();
            // Push fog out of range so the preview is drawn without fog
            RenderSystem.setShaderFogStart(1.7014117E38F);
            RenderSystem.setShaderFogEnd(Float.MAX_VALUE);
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            RenderSystem.resetTextureMatrix();
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            RenderSystem.defaultBlendFunc();
            // Lighting is only changed when saveLights captured the old directions, so they can
            // always be put back.
            if (restoreLights) {
                Lighting.m_252756_(new Matrix4f());
            }
            // Block entities are drawn from inside mesh.draw via the callback; if the graphics
            // option value changed during the call it is set back afterwards.
            RenderSystem.runAsFancy(() -> mesh.draw(viewMatrix, projection, eye, () -> drawBlockEntities(partialTick)));
        } finally {
            if (graphicsMode.m_231551_() != previousMode) {
                graphicsMode.m_231514_(previousMode);
            }
            if (restoreLights) {
                RenderSystem.setShaderLights(savedLight0, savedLight1);
            }
            RenderSystem.setShaderFogStart(prevFogStart);
            RenderSystem.setShaderFogEnd(prevFogEnd);
            modelView.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(previousProjection, previousSorting);
        }
    }

    /**
     * Returns false when the shader or either light uniform is missing; setupShaderLights first
     * loads the current lights into the uniforms so the copies reflect them.
     */
    private boolean saveLights() {
        ShaderInstance shader = GameRenderer.m_172664_();
        if (shader == null || shader.f_173313_ == null || shader.f_173314_ == null) {
            return false;
        }
        RenderSystem.setupShaderLights(shader);
        copyLight(shader.f_173313_, savedLight0);
        copyLight(shader.f_173314_, savedLight1);
        return true;
    }

    /**
     * Reads only the first three floats of the uniform as a direction.
     */
    private static void copyLight(Uniform uniform, Vector3f into) {
        FloatBuffer values = uniform.m_166761_();
        into.set(values.get(0), values.get(1), values.get(2));
    }

    /**
     * Uses its own buffer, created once with 65536 and reused across frames. The pose starts from
     * viewMatrix because the model-view stack is identity during drawScene. Entities at or above
     * sliceY, failed ones and ones without a renderer are skipped.
     */
    private void drawBlockEntities(float partialTick) {
        if (view.blockEntities().isEmpty()) {
            return;
        }
        if (blockEntityBuffer == null) {
            blockEntityBuffer = new PreviewBufferBuilder(65536);
        }
        MultiBufferSource.BufferSource buffers = MultiBufferSource.m_109898_(blockEntityBuffer);
        VertexSorting previousSorting = RenderSystem.getVertexSorting();
        // Sorting is switched for the batch and restored in the finally block; projection itself
        // is unchanged.
        RenderSystem.setProjectionMatrix(projection, VertexSorting.f_276450_);
        PoseStack pose = new PoseStack();
        pose.m_252931_(viewMatrix);
        int slice = view.sliceY();
        BlockEntityRenderDispatcher dispatcher = minecraft.m_167982_();
        for (BlockEntity be : view.blockEntities().values()) {
            BlockPos p = be.m_58899_();
            if (p.m_123342_() >= slice || failedBlockEntities.contains(be)) {
                continue;
            }
            BlockEntityRenderer<BlockEntity> renderer = dispatcher.m_112265_(be);
            if (renderer == null) {
                continue;
            }
            pose.m_85836_();
            pose.m_252880_(p.m_123341_(), p.m_123342_(), p.m_123343_());
            try {
                renderer.m_6922_(be, partialTick, pose, buffers, 15728880, OverlayTexture.f_118083_);
                pose.m_85849_();
            } catch (RuntimeException ignored) {
                failedBlockEntities.add(be);
                pose = new PoseStack();
                pose.m_252931_(viewMatrix);
            }
        }
        try {
            buffers.m_109911_();
        } catch (RuntimeException ignored) {
            blockEntityBuffer.close();
            blockEntityBuffer = null;
        } finally {
            RenderSystem.setProjectionMatrix(projection, previousSorting);
        }
    }

    /**
     * Blend ONE, ONE_MINUS_SRC_ALPHA treats the target's colours as premultiplied by alpha.
     */
    private void blit(GuiGraphics graphics) {
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.setShader(TDGShaders::previewBlit);
        RenderSystem.setShaderTexture(0, target.m_83975_());
        RenderSystem.enableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);

        Matrix4f m = graphics.m_280168_().m_85850_().m_252922_();
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // V runs from 0 at the bottom edge to 1 at the top because framebuffer textures start at
        // the lower-left, keeping the image upright.
        builder.m_252986_(m, x, y + height, 0.0f).m_7421_(0.0f, 0.0f).m_5752_();
        builder.m_252986_(m, x + width, y + height, 0.0f).m_7421_(1.0f, 0.0f).m_5752_();
        builder.m_252986_(m, x + width, y, 0.0f).m_7421_(1.0f, 1.0f).m_5752_();
        builder.m_252986_(m, x, y, 0.0f).m_7421_(0.0f, 1.0f).m_5752_();
        BufferBuilder.RenderedBuffer meshData = builder.m_231168_();
        if (meshData != null) {
            BufferUploader.m_231202_(meshData);
        }
    }

    /**
     * Holds the draw and read framebuffer bindings and the viewport from save so restore can
     * rebind them.
     */
    private static final class FramebufferState {
        private int draw;
        private int read;
        private final int[] viewport = new int[4];

        void save() {
            draw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
            read = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
            GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        }

        void restore() {
            // When draw and read match, a single GL_FRAMEBUFFER bind restores both.
            if (draw == read) {
                GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, draw);
            } else {
                GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, draw);
                GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, read);
            }
            RenderSystem.viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        }
    }

    /**
     * Frees the mesh, target and block-entity buffer; render then returns early until setView
     * supplies a new view.
     */
    @Override
    public void close() {
        if (mesh != null) {
            mesh.close();
            mesh = null;
        }
        if (target != null) {
            target.m_83930_();
            target = null;
        }
        if (blockEntityBuffer != null) {
            blockEntityBuffer.close();
            blockEntityBuffer = null;
        }
        view = null;
        missingModel = null;
        failedBlockEntities.clear();
    }
}
