/*
 * Snapshots GL state with save and puts it back with restore, so preview drawing can change
 * capabilities, depth and blend settings, the color mask and texture bindings without leaving them
 * changed. Call save first; until then every field holds false or zero. Each save overwrites the
 * previous snapshot, so nested use needs separate instances.
 */
package com.garlania.tudigong.client.preview;

import com.mojang.blaze3d.platform.GlStateManager;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;

final class PreviewGlState {
    private boolean scissor;
    private boolean depth;
    private boolean cull;
    private boolean blend;
    private boolean depthMask;
    private int depthFunc;
    private int srcRgb;
    private int dstRgb;
    private int srcAlpha;
    private int dstAlpha;
    /**
     * One binding per texture unit walked in save and restore; units beyond these twelve are not
     * tracked.
     */
    private final int[] textures = new int[12];
    /**
     * Reused four-byte buffer filled in save; restore treats each nonzero byte as true.
     */
    private final ByteBuffer colorMask = BufferUtils.createByteBuffer(4);

    PreviewGlState() {
    }

    void save() {
        this.scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        this.depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        this.cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        this.blend = GL11.glIsEnabled(GL11.GL_BLEND);
        this.depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        this.depthFunc = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
        this.srcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        this.dstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        this.srcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        this.dstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        GL11.glGetBooleanv(GL11.GL_COLOR_WRITEMASK, this.colorMask);
        // Reading each unit's binding requires switching units, so the active unit is captured
        // here and reselected after the loop.
        int active = GlStateManager._getActiveTexture();
        for (int i = 0; i < this.textures.length; ++i) {
            GlStateManager._activeTexture(GL13.GL_TEXTURE0 + i);
            this.textures[i] = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        }
        GlStateManager._activeTexture(active);
    }

    void restore() {
        if (this.scissor) {
            GlStateManager._enableScissorTest();
        } else {
            GlStateManager._disableScissorTest();
        }
        if (this.depth) {
            GlStateManager._enableDepthTest();
        } else {
            GlStateManager._disableDepthTest();
        }
        if (this.cull) {
            GlStateManager._enableCull();
        } else {
            GlStateManager._disableCull();
        }
        if (this.blend) {
            GlStateManager._enableBlend();
        } else {
            GlStateManager._disableBlend();
        }
        GlStateManager._depthMask(this.depthMask);
        GlStateManager._depthFunc(this.depthFunc);
        GlStateManager._blendFuncSeparate(this.srcRgb, this.dstRgb, this.srcAlpha, this.dstAlpha);
        GlStateManager._colorMask(this.colorMask.get(0) != 0, this.colorMask.get(1) != 0, this.colorMask.get(2) != 0, this.colorMask.get(3) != 0);
        // The unit reselected afterwards is the one active when restore is called, not the one
        // seen in save.
        int active = GlStateManager._getActiveTexture();
        for (int i = 0; i < this.textures.length; ++i) {
            GlStateManager._activeTexture(GL13.GL_TEXTURE0 + i);
            GlStateManager._bindTexture(this.textures[i]);
        }
        GlStateManager._activeTexture(active);
    }
}
