/*
 * Lets a BufferBuilder be closed: close frees its native buffer through the accessor, and the
 * closed flag makes repeated calls free it only once.
 */
package com.garlania.tudigong.client.preview;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.garlania.tudigong.mixin.BufferBuilderAccessor;

import org.lwjgl.system.MemoryUtil;

final class PreviewBufferBuilder
extends BufferBuilder
implements AutoCloseable {
    private boolean closed;

    PreviewBufferBuilder(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public void close() {
        if (!this.closed) {
            this.closed = true;
            MemoryUtil.memFree(((BufferBuilderAccessor)(Object)this).tudigong$buffer());
        }
    }
}
