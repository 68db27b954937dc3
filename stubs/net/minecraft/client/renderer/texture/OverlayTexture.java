/* Stand-in for Minecraft's OverlayTexture: the packed overlay coordinate meaning "no overlay" (u 0, row 10). */
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int f_118083_ = 10 << 16;
}
