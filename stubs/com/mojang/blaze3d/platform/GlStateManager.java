/* Stand-in for Minecraft's GlStateManager: remembers the GL state it is told to set (no GL calls). */
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    public static boolean blend, depthTest, cull, scissorTest = false, depthMask = true;
    public static int depthFunc = 513, activeTexture = 33984, drawFramebuffer, readFramebuffer;
    public static final int[] blendFunc = {1, 0, 1, 0};
    public static final boolean[] colorMask = {true, true, true, true};
    public static final int[] boundTextures = new int[32];

    /**
     * Each setter here only records the value in these fields; Minecraft's GlStateManager also
     * makes the matching GL call, skipping it when the cached state already matches.
     */
    public static void _enableBlend() { blend = true; }
    public static void _disableBlend() { blend = false; }
    public static void _enableDepthTest() { depthTest = true; }
    public static void _disableDepthTest() { depthTest = false; }
    public static void _enableCull() { cull = true; }
    public static void _disableCull() { cull = false; }
    public static void _enableScissorTest() { scissorTest = true; }
    public static void _disableScissorTest() { scissorTest = false; }
    public static void _depthMask(boolean mask) { depthMask = mask; }
    public static void _depthFunc(int func) { depthFunc = func; }

    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        blendFunc[0] = srcRgb;
        blendFunc[1] = dstRgb;
        blendFunc[2] = srcAlpha;
        blendFunc[3] = dstAlpha;
    }

    public static void _colorMask(boolean r, boolean g, boolean b, boolean a) {
        colorMask[0] = r;
        colorMask[1] = g;
        colorMask[2] = b;
        colorMask[3] = a;
    }

    public static int _getActiveTexture() { return activeTexture; }
    public static void _activeTexture(int unit) { activeTexture = unit; }
    public static void _bindTexture(int texture) { boundTextures[(activeTexture - 33984) & 31] = texture; }

    public static void _glBindFramebuffer(int target, int framebuffer) {
        if (target != 36008) drawFramebuffer = framebuffer; // 36008 = GL_READ_FRAMEBUFFER
        if (target != 36009) readFramebuffer = framebuffer; // 36009 = GL_DRAW_FRAMEBUFFER
    }

    public enum SourceFactor {
        ZERO(0), ONE(1), SRC_ALPHA(770), ONE_MINUS_SRC_ALPHA(771);
        public final int value;
        SourceFactor(int value) { this.value = value; }
    }

    public enum DestFactor {
        ZERO(0), ONE(1), SRC_ALPHA(770), ONE_MINUS_SRC_ALPHA(771);
        public final int value;
        DestFactor(int value) { this.value = value; }
    }
}
