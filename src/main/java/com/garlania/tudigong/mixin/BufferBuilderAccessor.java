/*
 * Mixin accessor interface that reads BufferBuilder's buffer field as a ByteBuffer through
 * tudigong$buffer.
 */
package com.garlania.tudigong.mixin;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.nio.ByteBuffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BufferBuilder.class)
public interface BufferBuilderAccessor {
    @Accessor("buffer")
    ByteBuffer tudigong$buffer();
}
