/*
 * Mixin accessor interface that reads RenderType's sortOnUpload flag through
 * tudigong$sortOnUpload.
 */
package com.garlania.tudigong.mixin;

import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RenderType.class)
public interface RenderTypeAccessor {
    @Accessor("sortOnUpload")
    boolean tudigong$sortOnUpload();
}
