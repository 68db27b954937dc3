/*
 * Stand-in for Minecraft's BufferBuilder: writes each vertex element at its offset in the current
 * format into a direct buffer (MemoryUtil, grown as needed), and ends into a RenderedBuffer holding a
 * copy of the vertices, their count and, for sorted quads, the drawing order.
 */
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

import org.joml.Vector3f;
import org.lwjgl.system.MemoryUtil;

public class BufferBuilder implements VertexConsumer {
    private ByteBuffer buffer;
    private VertexFormat format;
    private VertexFormat.Mode mode;
    private boolean building;
    private int vertices;
    private VertexSorting sorting;
    private Vector3f[] restoredCenters;
    private int[] defaultColor;

    public BufferBuilder(int capacity) {
        this.buffer = MemoryUtil.memAlloc(Math.max(64, capacity));
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        this.building = true;
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
        this.sorting = null;
        this.restoredCenters = null;
    }

    /** Frees the native buffer of a builder the host made for itself. */
    public void free() {
        MemoryUtil.memFree(buffer);
        buffer = null;
    }

    public boolean building() {
        return building;
    }

    /** Byte index of an element in the vertex being written, or -1 when the format lacks it. */
    private int at(String element) {
        if (!building) throw new IllegalStateException("Not building!");
        int offset = format.offset(element);
        if (offset < 0) return -1;
        int end = (vertices + 1) * format.size();
        if (end > buffer.capacity()) buffer = MemoryUtil.memRealloc(buffer, Math.max(end, buffer.capacity() * 2));
        return vertices * format.size() + offset;
    }

    public VertexConsumer m_5483_(double x, double y, double z) {
        int i = at("Position");
        if (i >= 0) buffer.putFloat(i, (float) x).putFloat(i + 4, (float) y).putFloat(i + 8, (float) z);
        return this;
    }

    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        int i = at("Color");
        if (i >= 0) buffer.put(i, (byte) red).put(i + 1, (byte) green).put(i + 2, (byte) blue).put(i + 3, (byte) alpha);
        return this;
    }

    public VertexConsumer m_7421_(float u, float v) {
        int i = at("UV0");
        if (i >= 0) buffer.putFloat(i, u).putFloat(i + 4, v);
        return this;
    }

    public VertexConsumer m_7122_(int u, int v) {
        return shorts("UV1", u, v);
    }

    public VertexConsumer m_7120_(int u, int v) {
        return shorts("UV2", u, v);
    }

    private VertexConsumer shorts(String element, int u, int v) {
        int i = at(element);
        if (i >= 0) buffer.putShort(i, (short) u).putShort(i + 2, (short) v);
        return this;
    }

    public VertexConsumer m_5601_(float x, float y, float z) {
        int i = at("Normal");
        if (i >= 0) buffer.put(i, (byte) (x * 127)).put(i + 1, (byte) (y * 127)).put(i + 2, (byte) (z * 127));
        return this;
    }

    public void m_5752_() {
        if (defaultColor != null) m_6122_(defaultColor[0], defaultColor[1], defaultColor[2], defaultColor[3]);
        at("Position");
        vertices++;
    }

    public void m_7404_(int r, int g, int b, int a) {
        defaultColor = new int[]{r, g, b, a};
    }

    public void m_141991_() {
        defaultColor = null;
    }

    public boolean m_231164_() {
        return vertices == 0;
    }

    public void m_277127_(VertexSorting sorting) {
        this.sorting = sorting;
    }

    public SortState m_166770_() {
        return new SortState(mode, vertices, quadCenters());
    }

    /** Takes the quads of a state kept earlier; ending then gives only their new order. */
    public void m_166775_(SortState state) {
        this.mode = state.mode;
        this.vertices = state.vertexCount;
        this.restoredCenters = state.centers;
    }

    private Vector3f[] quadCenters() {
        int stride = format.size();
        int pos = format.offset("Position");
        Vector3f[] centers = new Vector3f[mode == VertexFormat.Mode.QUADS && pos >= 0 ? vertices / 4 : 0];
        for (int q = 0; q < centers.length; q++) {
            Vector3f c = centers[q] = new Vector3f();
            for (int v = 0; v < 4; v++) {
                int i = (q * 4 + v) * stride + pos;
                c.add(buffer.getFloat(i), buffer.getFloat(i + 4), buffer.getFloat(i + 8));
            }
            c.mul(0.25F);
        }
        return centers;
    }

    /** end: the batch, with a copy of its vertices unless it only re-sorts restored quads. */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        Vector3f[] centers = restoredCenters != null ? restoredCenters : sorting != null ? quadCenters() : null;
        int[] order = centers != null && sorting != null ? sorting.sort(centers) : null;
        ByteBuffer copy = null;
        if (restoredCenters == null) {
            copy = ByteBuffer.allocate(vertices * format.size()).order(buffer.order());
            copy.put(0, buffer, 0, copy.capacity());
        }
        return new RenderedBuffer(format, mode, vertices, copy, order);
    }

    /** endOrDiscardIfEmpty: null when nothing was written. */
    public RenderedBuffer m_231168_() {
        RenderedBuffer rendered = m_231175_();
        return rendered.vertexCount == 0 ? null : rendered;
    }

    public static final class RenderedBuffer {
        public final VertexFormat format;
        public final VertexFormat.Mode mode;
        public final int vertexCount;
        /** Heap copy of the vertex bytes; null for a buffer that only carries a new quad order. */
        public final ByteBuffer vertexData;
        /** Quad drawing order when sorted, else null. */
        public final int[] quadOrder;
        public boolean released;

        RenderedBuffer(VertexFormat format, VertexFormat.Mode mode, int vertexCount, ByteBuffer vertexData, int[] quadOrder) {
            this.format = format;
            this.mode = mode;
            this.vertexCount = vertexCount;
            this.vertexData = vertexData;
            this.quadOrder = quadOrder;
        }

        public void m_231200_() {
            released = true;
        }
    }

    public static final class SortState {
        final VertexFormat.Mode mode;
        final int vertexCount;
        final Vector3f[] centers;

        SortState(VertexFormat.Mode mode, int vertexCount, Vector3f[] centers) {
            this.mode = mode;
            this.vertexCount = vertexCount;
            this.centers = centers;
        }
    }
}
