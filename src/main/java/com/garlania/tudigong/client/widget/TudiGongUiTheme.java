/*
 * Supplies the palette and drawing helpers for the mod's themed screens. Every color getter reads
 * the dark-theme preference on each call and returns one of two ARGB constants, so a preference
 * change shows on the next frame. The panel, veil, rule, divider and title routines pass a
 * progress value through easeOut and scale alpha (and sometimes length) with withAlpha, so
 * elements fade and grow together. Ornaments come from a 256x256 atlas through drawTintedAtlas,
 * which sets a shader tint and restores white afterward. fillHorizontalGradient writes a
 * four-vertex quad itself and flushes straight away.
 */
package com.garlania.tudigong.client.widget;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.garlania.tudigong.ClientPreferences;
import com.garlania.tudigong.client.render.TDGShaders;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Static-only helper; the private constructor blocks instances.
 */
public final class TudiGongUiTheme {

    public static final ResourceLocation INK_LANDSCAPE =
            new ResourceLocation("tudigong", "textures/gui/ink_landscape.png");
    public static final ResourceLocation UI_ORNAMENTS =
            new ResourceLocation("tudigong", "textures/gui/ui_ornaments.png");

    private TudiGongUiTheme() {
    }

    /**
     * Read fresh on every call, so no getter below caches its color.
     */
    public static boolean isDark() {
        return ClientPreferences.DARK_THEME.get();
    }

    // ---------- 文字色：亮底深墨 / 暗底浅色 ----------
    public static int inkPrimary() {
        return isDark() ? 0xFFF3EAD8 : 0xFF261E18;
    }

    public static int inkSecondary() {
        return isDark() ? 0xFFBFAEA0 : 0xFF5B4D3F;
    }

    public static int inkMuted() {
        return isDark() ? 0xFF84776B : 0xFF847461;
    }

    public static int goldBright() {
        return isDark() ? 0xFFF7DFA1 : 0xFF9E6E24;
    }

    public static int gold() {
        return isDark() ? 0xFFD5AF63 : 0xFF9A7132;
    }

    public static int goldDim() {
        // Unlike the opaque inks, this color already carries partial alpha, and withAlpha
        // multiplies it further: 0x58 (88) at factor 0.5 becomes 44, i.e. 0x2C.
        return isDark() ? 0x58D5AF63 : 0x6B8A662E;
    }

    public static int goldHairline() {
        return isDark() ? 0x38D5AF63 : 0x4776582A;
    }

    public static int cinnabar() {
        return isDark() ? 0xFFB8352B : 0xFFA82C24;
    }

    public static int cinnabarBright() {
        return isDark() ? 0xFFD6473B : 0xFFC43B31;
    }

    public static int cinnabarDark() {
        return isDark() ? 0xFF6D1D18 : 0xFF741C16;
    }

    public static int jade() {
        return isDark() ? 0xFF6DB39B : 0xFF2F7563;
    }

    // ---------- 面板底 ----------
    public static int panelBgTop() {
        // Panel and card colors are ARGB with alpha below 0xFF, so the scene behind stays faintly
        // visible even at full progress.
        return isDark() ? 0xE6110F0E : 0xF5F1E8D4;
    }

    public static int panelBgBot() {
        return isDark() ? 0xF20B0A0A : 0xFAE6DAC1;
    }

    public static int inputBgTop() {
        return isDark() ? 0xC8090808 : 0xE2FAF5E9;
    }

    public static int inputBgBot() {
        return isDark() ? 0xDC12100E : 0xECF4ECDA;
    }

    public static int listBgTop() {
        return isDark() ? 0x800B0908 : 0x66D6C7AA;
    }

    public static int listBgBot() {
        return isDark() ? 0x990F0D0B : 0x80CEBD9D;
    }

    public static int cardBgEven() {
        return isDark() ? 0xB8181412 : 0x9EE0D3B8;
    }

    public static int cardBgOdd() {
        return isDark() ? 0xA613100E : 0x8CD8C9AC;
    }

    public static int cardHoverTop() {
        return isDark() ? 0xE02A1F18 : 0xD9D6C5A3;
    }

    public static int cardHoverBot() {
        return isDark() ? 0xE61E1611 : 0xDFCCB892;
    }

    public static int cardSelectedTop() {
        return isDark() ? 0xDC6B211C : 0xDC9C2C24;
    }

    public static int cardSelectedBot() {
        return isDark() ? 0xDC471512 : 0xDC741C16;
    }

    // ---------- 背景压暗 ----------
    public static void drawBackdropDim(GuiGraphics g, int width, int height, float progress) {
        float eased = easeOut(progress);
        // Dark theme at progress 0.5: eased is 0.875, so top alpha is (int)(132*0.875)=115 and
        // bottom alpha is 154; the cast truncates toward zero.
        int topAlpha = (int) ((isDark() ? 0x84 : 0x6E) * eased);
        int bottomAlpha = (int) ((isDark() ? 0xB0 : 0x94) * eased);
        g.m_280024_(0, 0, width, height, (topAlpha << 24) | 0x0A0908, (bottomAlpha << 24) | 0x070605);
    }

    /** 对话区域下方的雾景渐变与辉光。 */
    public static void drawDialogueVeil(GuiGraphics g, int width, int height, int bandTop, float progress) {
        float eased = easeOut(progress);
        int h = height - bandTop;
        // A band four pixels tall or less is skipped outright.
        if (h <= 4) {
            return;
        }
        // The band splits at 24% and 68% of its height: bandTop 200 with height 100 gives y1=224
        // and y2=268.
        int y1 = bandTop + Math.round(h * 0.24F);
        int y2 = bandTop + Math.round(h * 0.68F);
        if (isDark()) {
            // The first stop has zero alpha so the veil fades in from its top edge; each band ends
            // on the color the next band starts with, leaving no visible seam.
            g.m_280024_(0, bandTop, width, y1, 0x000C0B0B, withAlpha(0x9E0C0B0B, eased));
            g.m_280024_(0, y1, width, y2, withAlpha(0x9E0C0B0B, eased), withAlpha(0xE60A0909, eased));
            g.m_280024_(0, y2, width, height, withAlpha(0xE60A0909, eased), withAlpha(0xF5080707, eased));
        } else {
            g.m_280024_(0, bandTop, width, y1, 0x00EEE4CE, withAlpha(0xC7EEE4CE, eased));
            g.m_280024_(0, y1, width, y2, withAlpha(0xC7EEE4CE, eased), withAlpha(0xF2E8DCC2, eased));
            g.m_280024_(0, y2, width, height, withAlpha(0xF2E8DCC2, eased), withAlpha(0xFAE0D2B6, eased));
        }
        TDGShaders.drawUiAura(g, 0, bandTop, width, height, TDGShaders.UiAuraMode.VEIL_MIST, isDark(), 0.85F * eased);
    }

    public static void drawDialogueRule(GuiGraphics g, int left, int right, int y, float progress) {
        float eased = easeOut(progress);
        // The line grows from the left as eased rises; at eight pixels or less nothing is drawn.
        int span = Math.round((right - left) * eased);
        if (span <= 8) {
            return;
        }
        int mid = left + Math.round(span * 0.55F);
        int end = left + span;
        int cStart = withAlpha(gold(), eased);
        int cMid = withAlpha(goldDim(), eased);
        // Zero alpha at the far end makes the rule fade out to the right; with left 0, right 200
        // and full progress, mid is 110 and end is 200.
        int cEnd = gold() & 0x00FFFFFF;
        fillHorizontalGradient(g, left + 4, y, mid, y + 1, cStart, cMid);
        fillHorizontalGradient(g, mid, y, end, y + 1, cMid, cEnd);
        // The 7x7 ornament from atlas cell (128,64) sits over the line's start, which is why the
        // gradient begins at left+4.
        drawTintedAtlas(g, left - 2, y - 3, 7, 7, 128f, 64f, 64, 64, withAlpha(goldBright(), eased));
    }

    // ---------- 绢本卷轴面板 ----------
    public static void drawScrollPanel(GuiGraphics g, int left, int top, int right, int bottom, float progress) {
        float eased = easeOut(progress);
        int w = right - left;
        int h = bottom - top;
        if (w <= 0 || h <= 0) {
            return;
        }
        // Two offset dark fills, wider and lower than the panel, form a soft drop shadow beneath
        // it.
        g.m_280509_(left - 4, top + 4, right + 4, bottom + 6, withAlpha(0x55000000, eased));
        g.m_280509_(left - 2, top + 2, right + 2, bottom + 4, withAlpha(0x70000000, eased));
        g.m_280024_(left, top, right, bottom, withAlpha(panelBgTop(), eased), withAlpha(panelBgBot(), eased));

        // The ink wash covers at least 24 pixels or 62% of the height: h=200 gives 124, h=30 gives
        // 24.
        int washH = Math.max(24, Math.round(h * 0.62F));
        int washTop = bottom - washH;
        int washTint = isDark() ? 0x16D5AF63 : 0x222F7563;
        // Blend must be on for the tint alpha to apply; the shader color is reset to white
        // afterward so later draws are not tinted.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        setShaderColorArgb(withAlpha(washTint, eased));
        g.m_280411_(INK_LANDSCAPE, left + 1, washTop, w - 2, washH - 1, 0.0F, 0.0F, 512, 320, 512, 320);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        TDGShaders.drawUiAura(g, left + 2, top + 2, right - 2, bottom - 2,
                TDGShaders.UiAuraMode.PANEL_MIST, isDark(), 0.46F * eased);

        // Layers go back to front: shadow, fill, wash, aura, then two borders, highlight, edge
        // bars and corners on top.
        drawBorder(g, left, top, right, bottom, withAlpha(goldDim(), eased));
        drawBorder(g, left + 4, top + 4, right - 4, bottom - 4, withAlpha(goldHairline(), eased));

        // 顶部一道高光
        g.m_280509_(left + 1, top + 1, right - 1, top + 2, withAlpha(isDark() ? 0x16FFF0C8 : 0x30FFFFFF, eased));

        drawEdgeBar(g, left, top + 10, bottom - 10, eased);
        drawEdgeBar(g, right - 2, top + 10, bottom - 10, eased);

        drawCorners(g, left + 3, top + 3, right - 3, bottom - 3, 14, eased);
    }

    private static void drawEdgeBar(GuiGraphics g, int x, int top, int bottom, float alpha) {
        int h = bottom - top;
        // Bars shorter than 16 pixels are skipped.
        if (h < 16) {
            return;
        }
        // With top 10 and height 100, the stops fall at 30, 60 and 90, giving a 2-pixel bar that
        // runs transparent, full, dim, full, transparent.
        int y1 = top + Math.round(h * 0.2f);
        int y2 = top + Math.round(h * 0.5f);
        int y3 = top + Math.round(h * 0.8f);
        int trans = gold() & 0x00FFFFFF;
        int full = withAlpha(gold(), alpha * 0.72f);
        int mid = withAlpha(goldDim(), alpha * 0.78f);
        g.m_280024_(x, top, x + 2, y1, trans, full);
        g.m_280024_(x, y1, x + 2, y2, full, mid);
        g.m_280024_(x, y2, x + 2, y3, mid, full);
        g.m_280024_(x, y3, x + 2, bottom, full, trans);
    }

    // ---------- 文字 ----------
    public static void drawTitle(GuiGraphics g, Font font, int x, int y, Component title, float progress) {
        float eased = easeOut(progress);
        // The dark-theme flag is passed as the final argument, so that choice follows the theme
        // too.
        g.m_280614_(font, title, x, y, withAlpha(inkPrimary(), eased), isDark());
    }

    // ---------- 分隔 ----------
    public static void drawDivider(GuiGraphics g, int left, int right, int y, float progress) {
        float eased = easeOut(progress);
        int center = (left + right) / 2;
        // Full progress with left 0 and right 200 gives center 100 and halfSpan 100: left segments
        // 0–45–93, right segments 107–155–200.
        int halfSpan = (int) ((right - left) * 0.5F * eased);
        if (halfSpan <= 8) {
            return;
        }
        int trans = gold() & 0x00FFFFFF;
        int dim = withAlpha(goldDim(), eased);
        int solid = withAlpha(gold(), eased);

        int lStart = center - halfSpan;
        int lMid = center - Math.round(halfSpan * 0.55F);
        // A 14-pixel gap around the center leaves room for the 11x11 ornament and the 3x3 cinnabar
        // dot drawn last.
        int lEnd = center - 7;
        // Once halfSpan exceeds 8 this always holds; for small spans lMid can pass lEnd, and
        // fillHorizontalGradient then drops that segment.
        if (lEnd > lStart) {
            fillHorizontalGradient(g, lStart, y, lMid, y + 1, trans, dim);
            fillHorizontalGradient(g, lMid, y, lEnd, y + 1, dim, solid);
        }
        int rStart = center + 7;
        int rMid = center + Math.round(halfSpan * 0.55F);
        int rEnd = center + halfSpan;
        if (rEnd > rStart) {
            fillHorizontalGradient(g, rStart, y, rMid, y + 1, solid, dim);
            fillHorizontalGradient(g, rMid, y, rEnd, y + 1, dim, trans);
        }

        drawTintedAtlas(g, center - 5, y - 5, 11, 11, 192f, 64f, 64, 64, withAlpha(gold(), eased));
        g.m_280509_(center - 1, y - 1, center + 2, y + 2, withAlpha(cinnabar(), eased));
    }

    // ---------- 图集角花 ----------
    public static void drawCorners(GuiGraphics g, int left, int top, int right, int bottom, int size, float alpha) {
        // The four corners use the 64x64 cells at (0,0), (64,0), (0,64) and (64,64) for top-left,
        // top-right, bottom-left and bottom-right.
        int tint = withAlpha(gold(), alpha * 0.85F);
        drawTintedAtlas(g, left, top, size, size, 0f, 0f, 64, 64, tint);
        drawTintedAtlas(g, right - size, top, size, size, 64f, 0f, 64, 64, tint);
        drawTintedAtlas(g, left, bottom - size, size, size, 0f, 64f, 64, 64, tint);
        drawTintedAtlas(g, right - size, bottom - size, size, size, 64f, 64f, 64, 64, tint);
    }

    /** 用 ARGB 着色绘制 256×256 图集中的一块，调用后复位 shader color。 */
    public static void drawTintedAtlas(GuiGraphics g, int x, int y, int w, int h, float u, float v, int uw, int vh, int argb) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        setShaderColorArgb(argb);
        g.m_280411_(UI_ORNAMENTS, x, y, w, h, u, v, uw, vh, 256, 256);
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    public static void setShaderColorArgb(int argb) {
        // Unsigned shifts keep the sign bit out: 0x80FF0000 yields alpha about 0.502, red 1, green
        // 0, blue 0, passed in RGBA order.
        float a = ((argb >>> 24) & 0xFF) / 255F;
        float r = ((argb >>> 16) & 0xFF) / 255F;
        float gr = ((argb >>> 8) & 0xFF) / 255F;
        float b = (argb & 0xFF) / 255F;
        RenderSystem.setShaderColor(r, gr, b, a);
    }

    /**
     * 水平渐变矩形：左边缘为 leftColor，右边缘为 rightColor，绘制后立即刷新缓冲。
     */
    public static void fillHorizontalGradient(GuiGraphics g, int x1, int y1, int x2, int y2, int leftColor, int rightColor) {
        // Empty or inverted rectangles draw nothing.
        if (x2 <= x1 || y2 <= y1) {
            return;
        }
        Matrix4f pose = g.m_280168_().m_85850_().m_252922_();
        VertexConsumer vc = g.m_280091_().m_6299_(RenderType.m_285907_());
        // Vertices go top-left, bottom-left, bottom-right, top-right through the current pose
        // matrix, so translations and scales apply; both left vertices take leftColor.
        vc.m_252986_(pose, x1, y1, 0).m_193479_(leftColor).m_5752_();
        vc.m_252986_(pose, x1, y2, 0).m_193479_(leftColor).m_5752_();
        vc.m_252986_(pose, x2, y2, 0).m_193479_(rightColor).m_5752_();
        vc.m_252986_(pose, x2, y1, 0).m_193479_(rightColor).m_5752_();
        g.m_280262_();
    }

    public static void drawBorder(GuiGraphics graphics, int left, int top, int right, int bottom, int color) {
        // All four strips are one pixel thick and lie inside the given rectangle.
        graphics.m_280509_(left, top, right, top + 1, color);
        graphics.m_280509_(left, bottom - 1, right, bottom, color);
        graphics.m_280509_(left, top, left + 1, bottom, color);
        graphics.m_280509_(right - 1, top, right, bottom, color);
    }

    public static int withAlpha(int color, float factor) {
        // Scales the existing alpha rather than replacing it, with factor clamped to 0..1:
        // 0xE6110F0E at 0.5 gives alpha 115, i.e. 0x73110F0E.
        int alpha = (int) (((color >>> 24) & 0xFF) * Mth.m_14036_(factor, 0F, 1F));
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    public static float easeOut(float value) {
        // Cubic ease-out on clamped input: 0 gives 0, 0.5 gives 0.875, 1 gives 1.
        float inverse = 1F - Mth.m_14036_(value, 0F, 1F);
        return 1F - inverse * inverse * inverse;
    }
}
