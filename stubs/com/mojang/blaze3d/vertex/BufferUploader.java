/* Stand-in for Minecraft's BufferUploader: "draws" a finished batch with the current shader by counting it. */
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

public final class BufferUploader {
    public static int draws;
    public static long vertices;
    public static BufferBuilder.RenderedBuffer last;

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        if (buffer.vertexCount > 0 && RenderSystem.getShader() != null) {
            draws++;
            vertices += buffer.vertexCount;
        }
        last = buffer;
        buffer.m_231200_();
    }
}
