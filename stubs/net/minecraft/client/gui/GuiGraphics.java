/*
 * Stand-in for Minecraft's GuiGraphics: paints fills, gradients, quads written to its buffer source
 * and text into a BufferedImage the size of the GUI, through the pose's translation and scale.
 * Every string drawn is kept with its position and colour; textures (blit) draw nothing.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Unlike Minecraft's GuiGraphics, this one is built from a width and height alone and has no
 * scissor stack, only the single rectangle that setClip holds.
 */
public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {
    }

    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    private final BufferedImage image;
    private final int[] pixels;
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();
    private final Painter painter = new Painter();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource(null) {
        @Override public VertexConsumer m_6299_(RenderType type) { return painter; }
        // Ending a batch does nothing here, and every render type gets the same painter, so its
        // shader and texture are ignored.
        @Override public void m_109911_() { }
        @Override public void m_109912_(RenderType type) { }
    };
    private int[] clip;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        java.util.Arrays.fill(pixels, 0xFF000000);
    }

    public PoseStack m_280168_() { return pose; }
    public MultiBufferSource.BufferSource m_280091_() { return buffers; }
    /**
     * Empty because fills, text and quads are painted the moment they are issued, whereas
     * Minecraft's flush draws the pending batches here.
     */
    public void m_280262_() { }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        m_280024_(x1, y1, x2, y2, color, color);
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int top, int bottom) {
        Vector3f a = at(x1, y1), b = at(x2, y2);
        paint(a.x, a.y, b.x, b.y, top, top, bottom, bottom);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) {
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f p = at(x, y);
        float scale = pose.m_85850_().m_252922_().m00();
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) paintText(text, p.x + scale, p.y + scale, (color & 0xFF000000) | (color & 0xFCFCFC) >> 2, scale);
        paintText(text, p.x, p.y, color, scale);
        if (clip == null || (p.y >= clip[1] && p.y < clip[3])) texts.add(new Text(text, Math.round(p.x), Math.round(p.y), color));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        Integer own = text instanceof MutableComponent m ? m.color : null;
        return m_280056_(font, text.getString(), x, y, own == null ? color : (color & 0xFF000000) | own, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.text(), x, y, color, shadow);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280614_(font, text, centerX - font.m_92852_(text) / 2, y, color, true);
    }

    /** Stand-in helper: a tooltip box with its text at the mouse. */
    public void tooltip(Font font, Component text, int x, int y) {
        int w = font.m_92852_(text);
        int tx = Math.min(x + 12, width - w - 4);
        int ty = Math.max(4, y - 12);
        m_280509_(tx - 3, ty - 3, tx + w + 3, ty + font.f_92710_ + 2, 0xF0100010);
        m_280614_(font, text, tx, ty, 0xFFFFFFFF, true);
    }

    /** Stand-in helper: limits painting (and kept texts) to a rectangle, or lifts the limit with null. */
    public void setClip(int[] rect) {
        clip = rect;
    }

    public List<Text> texts() {
        return texts;
    }

    public void save(File file) throws IOException {
        ImageIO.write(image, "png", file);
    }

    private Vector3f at(float x, float y) {
        return pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
    }

    private void paintText(String text, float x, float y, int color, float scale) {
        int[] cps = text.codePoints().toArray();
        Graphics2D g = image.createGraphics();
        try {
            if (clip != null) g.setClip(clip[0], clip[1], clip[2] - clip[0], clip[3] - clip[1]);
            g.setColor(new Color(color, true));
            g.setFont(AWT_FONT.deriveFont(9 * scale));
            for (int i = 0; i < cps.length; i++) {
                g.drawString(new String(cps, i, 1), x + i * Font.ADVANCE * scale, y + 7 * scale);
            }
        } catch (Throwable noFonts) {
            for (int i = 0; i < cps.length; i++) {
                if (cps[i] != ' ') paint(x + (i * Font.ADVANCE + 1) * scale, y + 1, x + (i * Font.ADVANCE + 5) * scale, y + 7 * scale, color, color, color, color);
            }
        } finally {
            g.dispose();
        }
    }

    /** Blends a rectangle whose corner colours (ARGB) are interpolated across it over the image. */
    private void paint(float x1, float y1, float x2, float y2, int tl, int tr, int bl, int br) {
        int minX = Math.max(Math.round(Math.min(x1, x2)), clip == null ? 0 : clip[0]);
        int maxX = Math.min(Math.round(Math.max(x1, x2)), clip == null ? width : clip[2]);
        int minY = Math.max(Math.round(Math.min(y1, y2)), clip == null ? 0 : clip[1]);
        int maxY = Math.min(Math.round(Math.max(y1, y2)), clip == null ? height : clip[3]);
        float w = Math.abs(x2 - x1), h = Math.abs(y2 - y1);
        for (int py = Math.max(0, minY); py < Math.min(height, maxY); py++) {
            float v = h == 0 ? 0 : (py + 0.5F - Math.min(y1, y2)) / h;
            int left = mix(tl, bl, v), right = mix(tr, br, v);
            for (int px = Math.max(0, minX); px < Math.min(width, maxX); px++) {
                int c = left == right ? left : mix(left, right, w == 0 ? 0 : (px + 0.5F - Math.min(x1, x2)) / w);
                int a = c >>> 24, d = pixels[py * width + px];
                if (a == 0) continue;
                int r = ((c >> 16 & 255) * a + (d >> 16 & 255) * (255 - a)) / 255;
                int gr = ((c >> 8 & 255) * a + (d >> 8 & 255) * (255 - a)) / 255;
                int b = ((c & 255) * a + (d & 255) * (255 - a)) / 255;
                int oa = a + (d >>> 24) * (255 - a) / 255;
                pixels[py * width + px] = oa << 24 | r << 16 | gr << 8 | b;
            }
        }
    }

    private static int mix(int c1, int c2, float t) {
        if (c1 == c2) return c1;
        t = Math.max(0, Math.min(1, t));
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = c1 >>> shift & 255, b = c2 >>> shift & 255;
            out |= Math.round(a + (b - a) * t) << shift;
        }
        return out;
    }

    /** Collects the quads written to the buffer source and paints each once its fourth vertex ends. */
    private final class Painter implements VertexConsumer {
        private final float[] xs = new float[4];
        private final float[] ys = new float[4];
        private final int[] colors = new int[4];
        private int n;
        private float x;
        private float y;
        private int color = -1;

        @Override public VertexConsumer m_5483_(double x, double y, double z) { this.x = (float) x; this.y = (float) y; return this; }
        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { color = a << 24 | r << 16 | g << 8 | b; return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { return this; }
        @Override public VertexConsumer m_7120_(int u, int v) { return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
        /**
         * A default colour is ignored here, so each vertex takes the last colour given, or opaque
         * white before any.
         */
        @Override public void m_7404_(int r, int g, int b, int a) { }
        @Override public void m_141991_() { }

        @Override
        public void m_5752_() {
            xs[n] = x;
            ys[n] = y;
            colors[n++] = color;
            if (n < 4) return;
            n = 0;
            float minX = Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]));
            float maxX = Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3]));
            float minY = Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]));
            float maxY = Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]));
            // Only the quad's bounding box is filled, each box corner taking the colour of the
            // nearest vertex, so a rotated or skewed quad paints as an upright rectangle, unlike
            // Minecraft, which draws the quad's own shape; texture coordinates, normals and depth
            // are dropped.
            paint(minX, minY, maxX, maxY, corner(minX, minY), corner(maxX, minY), corner(minX, maxY), corner(maxX, maxY));
        }

        private int corner(float cx, float cy) {
            int best = 0;
            for (int i = 1; i < 4; i++) {
                if (Math.abs(xs[i] - cx) + Math.abs(ys[i] - cy) < Math.abs(xs[best] - cx) + Math.abs(ys[best] - cy)) best = i;
            }
            return colors[best];
        }
    }
}
