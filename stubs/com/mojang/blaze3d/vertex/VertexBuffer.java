/* Stand-in for Minecraft's VertexBuffer: keeps what was uploaded and counts its draws. */
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
    public static VertexBuffer bound;
    public static int totalDraws;
    public final Usage usage;
    private VertexFormat format;
    public int vertexCount;
    public ByteBuffer vertexData;
    public int[] quadOrder;
    public int draws;
    public boolean closed;

    public VertexBuffer(Usage usage) {
        this.usage = usage;
    }

    public void m_85921_() {
        bound = this;
    }

    public static void m_85931_() {
        bound = null;
    }

    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
        if (closed) throw new IllegalStateException("Buffer is closed");
        if (buffer.vertexData != null) {
            format = buffer.format;
            vertexCount = buffer.vertexCount;
            vertexData = buffer.vertexData;
        }
        quadOrder = buffer.quadOrder;
        buffer.m_231200_();
    }

    public VertexFormat m_166892_() {
        return format;
    }

    /**
     * Only counts draws of an open buffer with vertices and a shader; Minecraft's sets the
     * shader's matrix uniforms and issues the GL draw.
     */
    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        if (!closed && vertexCount > 0 && shader != null) {
            draws++;
            totalDraws++;
        }
    }

    @Override
    public void close() {
        closed = true;
        vertexData = null;
        if (bound == this) bound = null;
    }

    public enum Usage {
        STATIC, DYNAMIC
    }
}
