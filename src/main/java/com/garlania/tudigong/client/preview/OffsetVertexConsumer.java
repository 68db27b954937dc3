/*
 * Wraps another VertexConsumer and forwards every call to it unchanged, except m_5483_, which
 * shifts its three coordinates by an offset set through at. Call at before emitting so the offset
 * matches the current position; until then the offset is zero.
 */
package com.garlania.tudigong.client.preview;

import com.mojang.blaze3d.vertex.VertexConsumer;

public final class OffsetVertexConsumer implements VertexConsumer {
    private final VertexConsumer delegate;
    private float ox;
    private float oy;
    private float oz;

    public OffsetVertexConsumer(VertexConsumer delegate) {
        this.delegate = delegate;
    }

    /**
     * Rounds each coordinate down to a multiple of 16 by clearing its low four bits, so 37 gives
     * 32 and -1 gives -16, since -1 & 15 is 15.
     */
    public OffsetVertexConsumer at(int x, int y, int z) {
        this.ox = x - (x & 15);
        this.oy = y - (y & 15);
        this.oz = z - (z & 15);
        return this;
    }

    public VertexConsumer m_5483_(double x, double y, double z) {
        this.delegate.m_5483_(x + this.ox, y + this.oy, z + this.oz);
        // Returns the wrapper rather than the delegate's result, so chained calls keep passing
        // through the offset.
        return this;
    }

    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        this.delegate.m_6122_(red, green, blue, alpha);
        return this;
    }

    public VertexConsumer m_7421_(float u, float v) {
        this.delegate.m_7421_(u, v);
        return this;
    }

    public VertexConsumer m_7122_(int u, int v) {
        this.delegate.m_7122_(u, v);
        return this;
    }

    public VertexConsumer m_7120_(int u, int v) {
        this.delegate.m_7120_(u, v);
        return this;
    }

    public VertexConsumer m_5601_(float normalX, float normalY, float normalZ) {
        this.delegate.m_5601_(normalX, normalY, normalZ);
        return this;
    }

    public void m_5752_() {
        this.delegate.m_5752_();
    }

    public void m_7404_(int r, int g, int b, int a) {
        this.delegate.m_7404_(r, g, b, a);
    }

    public void m_141991_() {
        this.delegate.m_141991_();
    }
}
