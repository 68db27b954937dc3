/* Stand-in for Minecraft's TextureTarget: an off-screen target's size, clear colour and texture id (no GL objects). */
package com.mojang.blaze3d.pipeline;

public class TextureTarget {
    private static int nextId = 1;
    public int f_83915_;
    public int f_83916_;
    public final boolean useDepth;
    public final float[] clearColor = new float[4];
    public int colorTexture = nextId++;
    public int clears;
    public boolean writing;

    public TextureTarget(int width, int height, boolean useDepth, boolean onOsx) {
        this.useDepth = useDepth;
        m_83941_(width, height, onOsx);
    }

    public void m_83941_(int width, int height, boolean onOsx) {
        f_83915_ = width;
        f_83916_ = height;
    }

    public void m_83931_(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    /**
     * Only counts the call; Minecraft's clear fills the colour buffer, and the depth buffer when
     * used, through GL.
     */
    public void m_83954_(boolean onOsx) {
        clears++;
    }

    public void m_83947_(boolean setViewport) {
        writing = true;
    }

    public int m_83975_() {
        return colorTexture;
    }

    public void m_83930_() {
        colorTexture = -1;
        writing = false;
    }
}
