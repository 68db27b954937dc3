/* Stand-in for Minecraft's Lighting: sets the two shader light directions for level drawing. */
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class Lighting {
    public static void m_252756_(Matrix4f pose) {
        RenderSystem.setShaderLights(pose.transformDirection(new Vector3f(0.3F, 1.0F, -0.6F)).normalize(),
                pose.transformDirection(new Vector3f(-0.3F, 1.0F, 0.6F)).normalize());
    }
}
