/* Stand-in for Minecraft's RenderSystem: a plain holder of the render state (shader, colour, matrices, fog, lights, textures). */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class RenderSystem {
    private static ShaderInstance shader;
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final int[] shaderTextures = new int[12];
    private static final PoseStack modelViewStack = new PoseStack();
    public static final Matrix4f modelViewMatrix = new Matrix4f();
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.f_276450_;
    private static Matrix4f textureMatrix = new Matrix4f();
    private static float fogStart, fogEnd = 1.0F;
    private static final Vector3f[] lights = {new Vector3f(), new Vector3f()};
    public static final int[] viewport = new int[4];

    /**
     * These forward without the render-thread assertion that Minecraft's RenderSystem makes first,
     * so any thread may call them here.
     */
    public static void enableBlend() { GlStateManager._enableBlend(); }
    public static void disableBlend() { GlStateManager._disableBlend(); }
    public static void enableDepthTest() { GlStateManager._enableDepthTest(); }
    public static void disableDepthTest() { GlStateManager._disableDepthTest(); }
    public static void enableCull() { GlStateManager._enableCull(); }
    public static void disableCull() { GlStateManager._disableCull(); }
    public static void disableScissor() { GlStateManager._disableScissorTest(); }
    public static void depthMask(boolean mask) { GlStateManager._depthMask(mask); }
    public static void depthFunc(int func) { GlStateManager._depthFunc(func); }
    public static void colorMask(boolean r, boolean g, boolean b, boolean a) { GlStateManager._colorMask(r, g, b, a); }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcRgb, GlStateManager.DestFactor dstRgb,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        GlStateManager._blendFuncSeparate(srcRgb.value, dstRgb.value, srcAlpha.value, dstAlpha.value);
    }

    /**
     * Only stored in viewport; Minecraft's RenderSystem passes the rectangle on to GlStateManager
     * to set the GL viewport.
     */
    public static void viewport(int x, int y, int width, int height) {
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
    }

    /**
     * The supplier runs at once on the calling thread; Minecraft's defers it as a recorded render
     * call when invoked off the render thread.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    public static ShaderInstance getShader() { return shader; }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static float[] getShaderColor() { return shaderColor; }

    public static void setShaderTexture(int unit, int texture) {
        if (unit >= 0 && unit < shaderTextures.length) shaderTextures[unit] = texture;
    }

    public static int getShaderTexture(int unit) {
        return unit >= 0 && unit < shaderTextures.length ? shaderTextures[unit] : 0;
    }

    public static PoseStack getModelViewStack() { return modelViewStack; }
    public static void applyModelViewMatrix() { modelViewMatrix.set(modelViewStack.m_85850_().m_252922_()); }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
    }

    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }
    public static VertexSorting getVertexSorting() { return vertexSorting; }

    public static void setTextureMatrix(Matrix4f matrix) { textureMatrix = new Matrix4f(matrix); }
    public static void resetTextureMatrix() { textureMatrix.identity(); }
    public static Matrix4f getTextureMatrix() { return textureMatrix; }

    public static void setShaderFogStart(float start) { fogStart = start; }
    public static void setShaderFogEnd(float end) { fogEnd = end; }
    public static float getShaderFogStart() { return fogStart; }
    public static float getShaderFogEnd() { return fogEnd; }

    public static void setShaderLights(Vector3f light0, Vector3f light1) {
        lights[0].set(light0);
        lights[1].set(light1);
    }

    public static void setupShaderLights(ShaderInstance instance) {
        if (instance.f_173313_ != null) instance.f_173313_.m_5889_(lights[0].x, lights[0].y, lights[0].z);
        if (instance.f_173314_ != null) instance.f_173314_.m_5889_(lights[1].x, lights[1].y, lights[1].z);
    }

    /**
     * Just runs the action; Minecraft's switches a Fabulous graphics setting to Fancy for the call
     * and restores it afterwards.
     */
    public static void runAsFancy(Runnable action) { action.run(); }
}
