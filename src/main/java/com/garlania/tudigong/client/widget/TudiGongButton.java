/*
 * Draws a clickable button in one of several looks, picked by Style, and eases hover and toggle
 * motion over time. Each render call measures the time since the last call, moves hoverAnim and,
 * for toggle rows, toggleAnim toward their targets, then hands off to one painter per style.
 * PRIMARY, SECONDARY and PREVIEW share renderStandardButton. The painters read the shared
 * animation fields, the button bounds and the f_93625_ alpha, and take theme colours from
 * TudiGongUiTheme. The static factories fix the style and any toggle state, value label or tab
 * selection when the button is created.
 */
package com.garlania.tudigong.client.widget;

import com.mojang.math.Axis;
import com.garlania.tudigong.client.render.TDGShaders;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Themed button: cinnabar and gold for primary actions,
 * ink tones for the other styles. Shows a sheen while hovered.
 */
public class TudiGongButton extends Button {

    /**
     * Chooses the painter in m_87963_; PRIMARY, SECONDARY and PREVIEW have no case of their own
     * and all go to renderStandardButton.
     */
    public enum Style {
        /** Cinnabar fill with gold border. */
        PRIMARY,
        /** Ink slip with gold rim. */
        SECONDARY,
        /** Parchment button in the light theme. */
        PREVIEW,
        /** Ribbon row for choice menus. */
        CHOICE,
        /** Small square icon button. */
        ICON,
        /** Square button with a gear icon that turns on hover. */
        GEAR,
        /** Toggle row with a jade pill switch. */
        TOGGLE,
        /** Nav tab (flat when idle, cinnabar ribbon when selected). */
        TAB
    }

    /**
     * Fixed at construction and read on every render call to pick the painter and, in
     * renderStandardButton, the colours.
     */
    private final Style style;
    /**
     * Non-null only for buttons made by toggle(); when null, toggleAnim is never eased and
     * renderToggleRow treats the switch as off.
     */
    @Nullable
    private final BooleanSupplier toggleState;
    /**
     * When set, renderToggleRow draws a value pill from this supplier in place of the switch,
     * calling get() on every render.
     */
    @Nullable
    private final Supplier<Component> rightLabelSupplier;

    /**
     * Private and written only by tab(), so a tab's selected look stays as it was when the button
     * was created.
     */
    private boolean tabSelected;
    /**
     * Runs from 0 to 1, easing toward 1 while highlighted; it scales the choice slide, the sheen
     * strength and the gear rotation.
     */
    private float hoverAnim;
    /**
     * Knob position from 0 (left) to 1 (right), eased toward the current toggleState value.
     */
    private float toggleAnim;
    /**
     * Zero until the first render call, which then uses a fixed 0.016 s step in place of a
     * measured one.
     */
    private long lastRenderMs;

    public TudiGongButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        this(x, y, width, height, message, onPress, Style.PRIMARY);
    }

    public TudiGongButton(int x, int y, int width, int height, Component message, Button.OnPress onPress, Style style) {
        this(x, y, width, height, message, onPress, style, null, null);
    }

    /**
     * toggleAnim starts at the current state so a switch that is already on shows its knob on the
     * right on the first call, not sliding over from the left.
     */
    private TudiGongButton(int x, int y, int width, int height, Component message, Button.OnPress onPress,
                           Style style, @Nullable BooleanSupplier toggleState,
                           @Nullable Supplier<Component> rightLabelSupplier) {
        super(x, y, width, height, message, onPress, f_252438_);
        this.style = style;
        this.toggleState = toggleState;
        this.rightLabelSupplier = rightLabelSupplier;
        if (toggleState != null) {
            this.toggleAnim = toggleState.getAsBoolean() ? 1f : 0f;
        }
    }

    public static TudiGongButton primary(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        return new TudiGongButton(x, y, width, height, message, onPress, Style.PRIMARY);
    }

    public static TudiGongButton secondary(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        return new TudiGongButton(x, y, width, height, message, onPress, Style.SECONDARY);
    }

    public static TudiGongButton preview(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        return new TudiGongButton(x, y, width, height, message, onPress, Style.PREVIEW);
    }

    public static TudiGongButton choice(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        return new TudiGongButton(x, y, width, height, message, onPress, Style.CHOICE);
    }

    /**
     * The size is used for both width and height, so the button is always square.
     */
    public static TudiGongButton icon(int x, int y, int size, Component symbol, Button.OnPress onPress) {
        return new TudiGongButton(x, y, size, size, symbol, onPress, Style.ICON);
    }

    /**
     * Square button showing a gear icon that turns on hover.
     */
    public static TudiGongButton gear(int x, int y, int size, Component narration, Button.OnPress onPress) {
        return new TudiGongButton(x, y, size, size, narration, onPress, Style.GEAR);
    }

    /**
     * Toggle row: label on the left, switch pill or value label on the right.
     */
    public static TudiGongButton toggle(int x, int y, int width, int height, Component label,
                                        BooleanSupplier state, @Nullable Supplier<Component> rightLabel,
                                        OnPress onPress) {
        return new TudiGongButton(x, y, width, height, label, onPress, Style.TOGGLE, state, rightLabel);
    }

    /**
     * Nav tab; the selected tab is drawn in cinnabar.
     */
    public static TudiGongButton tab(int x, int y, int width, int height, Component label, boolean selected,
                                      OnPress onPress) {
        // tabSelected is set after construction because no constructor takes it.
        TudiGongButton btn = new TudiGongButton(x, y, width, height, label, onPress, Style.TAB);
        btn.tabSelected = selected;
        return btn;
    }

    /**
     * Runs on each render call: it advances the animations first, so every painter reads values
     * already updated for this call.
     */
    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        long now = Util.m_137550_();
        // Elapsed seconds, capped at 0.1 so a long pause cannot overshoot the easing; for example
        // a 50 ms gap gives 0.05.
        float dt = lastRenderMs == 0 ? 0.016f : Math.min(0.1f, (now - lastRenderMs) / 1000f);
        lastRenderMs = now;

        boolean highlighted = this.f_93623_ && this.m_198029_();
        float target = highlighted ? 1f : 0f;
        // Moves a share of the remaining distance each call: at dt 0.016 the factor is 0.224, and
        // from dt of about 0.072 upward it reaches the cap of 1, so the value snaps straight to
        // the target.
        hoverAnim += (target - hoverAnim) * Math.min(1f, dt * 14f);
        if (toggleState != null) {
            float tTarget = toggleState.getAsBoolean() ? 1f : 0f;
            // Same easing with rate 16, so at dt 0.016 the knob covers 25.6% of the remaining gap;
            // dt 0.1 gives 1.6, capped to 1, which snaps it.
            toggleAnim += (tTarget - toggleAnim) * Math.min(1f, dt * 16f);
        }

        switch (this.style) {
            case CHOICE -> renderChoiceRibbon(g, highlighted);
            case GEAR -> renderGearButton(g, highlighted);
            case TOGGLE -> renderToggleRow(g, highlighted);
            case TAB -> renderTabButton(g, highlighted);
            case ICON -> renderIconButton(g, highlighted);
            default -> renderStandardButton(g, highlighted);
        }
    }

    private void renderChoiceRibbon(GuiGraphics g, boolean highlighted) {
        Font font = Minecraft.m_91087_().f_91062_;
        boolean dark = TudiGongUiTheme.isDark();
        int x1 = this.m_252754_();
        int y1 = this.m_252907_();
        int x2 = x1 + this.m_5711_();
        int y2 = y1 + this.m_93694_();
        int w = x2 - x1;

        // Shifts the whole ribbon left by up to 8 px; hoverAnim 0.5 gives 4 px. The width w was
        // taken before the shift, so the later proportions stay the same.
        int slide = Math.round(hoverAnim * 8f);
        x1 -= slide;
        x2 -= slide;

        float alpha = this.f_93625_;
        int bgMid;
        int bgRight;

        if (highlighted) {
            bgMid = dark ? 0xD65C1C16 : 0xE69C2820;
            bgRight = dark ? 0xF280261C : 0xF7B03026;
        } else {
            bgMid = dark ? 0xD6120F0D : 0xE0EFE6D2;
            bgRight = dark ? 0xF51A1512 : 0xF5F6EFDF;
        }

        // The first 18% of the width fades in from fully transparent, because the mask clears the
        // alpha byte of bgMid; for w = 200 the split is 36 px from x1.
        int midX = x1 + Math.round(w * 0.18f);
        TudiGongUiTheme.fillHorizontalGradient(g, x1, y1, midX, y2, (bgMid & 0x00FFFFFF), TudiGongUiTheme.withAlpha(bgMid, alpha));
        TudiGongUiTheme.fillHorizontalGradient(g, midX, y1, x2, y2, TudiGongUiTheme.withAlpha(bgMid, alpha),
                TudiGongUiTheme.withAlpha(bgRight, alpha));

        // The sheen is skipped once hoverAnim falls to 0.03 or below, which drops a nearly
        // invisible pass; its strength is hoverAnim × 0.78 × alpha.
        if (hoverAnim > 0.03f) {
            TDGShaders.drawUiAura(g, midX - 4, y1 + 1, x2 - 2, y2 - 1, TDGShaders.UiAuraMode.SHEEN, dark,
                    hoverAnim * 0.78f * alpha);
        }

        // Top and bottom hairlines fade from transparent at the left edge to the hairline colour
        // at 42% of the width, then to the hot colour at the right end.
        int hairlineSplitX = x1 + Math.round(w * 0.42f);
        int hairline = highlighted ? 0x8CF7DFA1 : TudiGongUiTheme.goldDim();
        int hairlineHot = highlighted ? 0xFFFFF0C2 : TudiGongUiTheme.gold();
        TudiGongUiTheme.fillHorizontalGradient(g, x1, y1, hairlineSplitX, y1 + 1, (hairlineHot & 0x00FFFFFF), TudiGongUiTheme.withAlpha(hairline, alpha));
        TudiGongUiTheme.fillHorizontalGradient(g, hairlineSplitX, y1, x2, y1 + 1, TudiGongUiTheme.withAlpha(hairline, alpha),
                TudiGongUiTheme.withAlpha(hairlineHot, alpha));
        TudiGongUiTheme.fillHorizontalGradient(g, x1, y2 - 1, hairlineSplitX, y2, (hairlineHot & 0x00FFFFFF), TudiGongUiTheme.withAlpha(hairline, alpha));
        TudiGongUiTheme.fillHorizontalGradient(g, hairlineSplitX, y2 - 1, x2, y2, TudiGongUiTheme.withAlpha(hairline, alpha),
                TudiGongUiTheme.withAlpha(hairlineHot, alpha));

        // Vertical spine on the right edge: two gradients meet at spineMid, so the glow is
        // brightest in the middle and fades toward both ends.
        int spineW = highlighted ? 4 : 3;
        int spineX = x2 - spineW;
        int spineMid = (y1 + y2) / 2;
        int spineEdge = TudiGongUiTheme.withAlpha(highlighted ? 0xFFF7DFA1 : TudiGongUiTheme.gold(), alpha * 0.45f);
        int spineGlow = TudiGongUiTheme.withAlpha(highlighted ? 0xFFFFF4CC : TudiGongUiTheme.goldBright(), alpha);
        g.m_280024_(spineX, y1 + 1, x2, spineMid, spineEdge, spineGlow);
        g.m_280024_(spineX, spineMid, x2, y2 - 1, spineGlow, spineEdge);

        // The label is cut to fit between x1 + 26 and 10 px before the spine, never below 20 px,
        // then right-aligned against that point; for x1 = 0, w = 200 and no highlight, spineX =
        // 197 and the limit is 161.
        String label = font.m_92834_(this.m_6035_().getString(), Math.max(20, spineX - 10 - (x1 + 26)));
        int labelW = font.m_92895_(label);
        int labelX = spineX - 10 - labelW;
        int labelColor = highlighted ? 0xFFFFF9EB : (dark ? 0xFFF2E7D3 : 0xFF2A2018);
        g.m_280056_(font, label, labelX, y1 + ((this.f_93619_ - font.f_92710_) / 2) + 1,
                TudiGongUiTheme.withAlpha(labelColor, alpha), highlighted || dark);

        // The gear sits 6 px left of the label's start, so it follows the label's trimmed width;
        // the hovered and idle looks use different atlas regions.
        int gearSize = highlighted ? 10 : 9;
        int gearX = labelX - gearSize - 6;
        int gearY = y1 + ((this.f_93619_ - gearSize) / 2);
        if (highlighted) {
            TudiGongUiTheme.drawTintedAtlas(g, gearX, gearY, gearSize, gearSize,
                    128, 64, 64, 64, TudiGongUiTheme.withAlpha(0xFFFFF4CE, alpha));
        } else {
            TudiGongUiTheme.drawTintedAtlas(g, gearX, gearY, gearSize, gearSize,
                    192, 0, 64, 64, TudiGongUiTheme.withAlpha(TudiGongUiTheme.gold(), alpha));
        }
    }

    private void renderGearButton(GuiGraphics g, boolean highlighted) {
        int x1 = this.m_252754_();
        int y1 = this.m_252907_();
        int x2 = x1 + this.m_5711_();
        int y2 = y1 + this.m_93694_();
        float alpha = this.f_93625_;
        boolean dark = TudiGongUiTheme.isDark();

        int bg = highlighted
                ? TudiGongUiTheme.withAlpha(TudiGongUiTheme.cinnabar(), 0.88f * alpha)
                : TudiGongUiTheme.withAlpha(dark ? 0x18D5AF63 : 0x188A662E, alpha);
        g.m_280509_(x1, y1, x2, y2, bg);
        int ring = highlighted ? TudiGongUiTheme.goldBright() : TudiGongUiTheme.goldDim();
        TudiGongUiTheme.drawBorder(g, x1, y1, x2, y2, TudiGongUiTheme.withAlpha(ring, alpha));

        int iconColor = highlighted ? 0xFFFFF6E0 : TudiGongUiTheme.gold();
        // The icon is the button's smaller side minus 6, at least 10; a 20 px button gives 14.
        int iconSize = Math.max(10, Math.min(this.f_93618_, this.f_93619_) - 6);
        float cx = x1 + this.f_93618_ * 0.5f;
        float cy = y1 + this.f_93619_ * 0.5f;
        // Translating to the centre first makes the rotation pivot there and lets drawing at
        // -iconSize/2 centre the icon; the angle is hoverAnim × 45, and the pop at the end must
        // match this push.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, cy, 0f);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(hoverAnim * 45f));
        TudiGongUiTheme.drawTintedAtlas(g, -iconSize / 2, -iconSize / 2, iconSize, iconSize,
                128, 0, 64, 64, TudiGongUiTheme.withAlpha(iconColor, alpha));
        g.m_280168_().m_85849_();
    }

    private void renderToggleRow(GuiGraphics g, boolean highlighted) {
        Font font = Minecraft.m_91087_().f_91062_;
        int x1 = this.m_252754_();
        int y1 = this.m_252907_();
        int x2 = x1 + this.m_5711_();
        int y2 = y1 + this.m_93694_();
        float alpha = this.f_93625_;
        boolean dark = TudiGongUiTheme.isDark();
        // Colours follow the live state at once, while the knob position follows the eased
        // toggleAnim, so the colour changes before the knob finishes sliding.
        boolean on = toggleState != null && toggleState.getAsBoolean();

        int topBg = highlighted ? TudiGongUiTheme.cardHoverTop() : TudiGongUiTheme.cardBgEven();
        int botBg = highlighted ? TudiGongUiTheme.cardHoverBot() : TudiGongUiTheme.cardBgOdd();
        g.m_280024_(x1, y1, x2, y2, TudiGongUiTheme.withAlpha(topBg, alpha), TudiGongUiTheme.withAlpha(botBg, alpha));
        TudiGongUiTheme.drawBorder(g, x1, y1, x2, y2,
                TudiGongUiTheme.withAlpha(highlighted ? TudiGongUiTheme.goldDim() : TudiGongUiTheme.goldHairline(), alpha));

        g.m_280614_(font, this.m_6035_(), x1 + 10, y1 + ((this.f_93619_ - font.f_92710_) / 2) + 1,
                TudiGongUiTheme.withAlpha(TudiGongUiTheme.inkPrimary(), alpha), dark);

        // A value pill is its text width plus 12, sits 8 px from the right edge and is 13 px tall,
        // centred; the return means no switch is drawn with it.
        if (rightLabelSupplier != null) {
            Component val = rightLabelSupplier.get();
            int vw = font.m_92852_(val);
            int bw = vw + 12;
            int bx = x2 - 8 - bw;
            int by = y1 + ((this.f_93619_ - 13) / 2);
            int pillBg = dark ? 0x40D5AF63 : 0x268A662E;
            g.m_280509_(bx, by, bx + bw, by + 13, TudiGongUiTheme.withAlpha(pillBg, alpha));
            TudiGongUiTheme.drawBorder(g, bx, by, bx + bw, by + 13, TudiGongUiTheme.withAlpha(TudiGongUiTheme.goldDim(), alpha));
            g.m_280614_(font, val, bx + 6, by + 3, TudiGongUiTheme.withAlpha(TudiGongUiTheme.goldBright(), alpha), false);
            return;
        }

        int pillW = 24;
        int pillH = 12;
        int px = x2 - 10 - pillW;
        int py = y1 + ((this.f_93619_ - pillH) / 2);

        int pillFill = on ? TudiGongUiTheme.withAlpha(TudiGongUiTheme.jade(), 0.34f * alpha)
                : TudiGongUiTheme.withAlpha(dark ? 0x48FFFFFF : 0x26261E18, alpha);
        int pillBorder = on ? TudiGongUiTheme.withAlpha(TudiGongUiTheme.jade(), alpha)
                : TudiGongUiTheme.withAlpha(TudiGongUiTheme.goldDim(), alpha);

        TudiGongUiTheme.drawTintedAtlas(g, px, py, pillW, pillH, 0, 128, 64, 32, pillFill);
        TudiGongUiTheme.drawTintedAtlas(g, px, py, pillW, pillH, 0, 160, 64, 32, pillBorder);

        int knob = 8;
        // The knob can travel 24 − 8 − 4 = 12 px: it sits at px + 2 when off and px + 14 when
        // fully on.
        int knobX = px + 2 + Math.round(toggleAnim * (pillW - knob - 4));
        int knobY = py + ((pillH - knob) / 2);
        int knobColor = on ? 0xFFFFF6E0 : TudiGongUiTheme.gold();
        TudiGongUiTheme.drawTintedAtlas(g, knobX, knobY, knob, knob, 64, 128, 32, 32,
                TudiGongUiTheme.withAlpha(knobColor, alpha));
    }

    private void renderTabButton(GuiGraphics g, boolean highlighted) {
        int x1 = this.m_252754_();
        int y1 = this.m_252907_();
        int x2 = x1 + this.m_5711_();
        int y2 = y1 + this.m_93694_();
        float alpha = this.f_93625_;
        boolean dark = TudiGongUiTheme.isDark();

        // Selected tabs get a gradient, hovered ones a flat tint, idle ones no fill; the border is
        // drawn in every case.
        if (tabSelected) {
            g.m_280024_(x1, y1, x2, y2,
                    TudiGongUiTheme.withAlpha(TudiGongUiTheme.cinnabarBright(), alpha),
                    TudiGongUiTheme.withAlpha(TudiGongUiTheme.cinnabarDark(), alpha));
        } else if (highlighted) {
            g.m_280509_(x1, y1, x2, y2, TudiGongUiTheme.withAlpha(dark ? 0x26D5AF63 : 0x268A662E, alpha));
        }
        TudiGongUiTheme.drawBorder(g, x1, y1, x2, y2, TudiGongUiTheme.withAlpha(TudiGongUiTheme.goldDim(), alpha));

        int col;
        if (tabSelected) {
            col = 0xFFFFF6E4;
        } else if (highlighted) {
            col = TudiGongUiTheme.inkPrimary();
        } else {
            col = TudiGongUiTheme.inkSecondary();
        }
        Font font = Minecraft.m_91087_().f_91062_;
        // Centres the text; a 60 px tab with 30 px text starts at x1 + 15.
        int tx = x1 + (this.f_93618_ - font.m_92852_(this.m_6035_())) / 2;
        int ty = y1 + ((this.f_93619_ - font.f_92710_) / 2) + 1;
        g.m_280614_(font, this.m_6035_(), tx, ty, TudiGongUiTheme.withAlpha(col, alpha),
                tabSelected || dark);
    }

    private void renderIconButton(GuiGraphics g, boolean highlighted) {
        int x1 = this.m_252754_();
        int y1 = this.m_252907_();
        int x2 = x1 + this.m_5711_();
        int y2 = y1 + this.m_93694_();
        float alpha = this.f_93625_;
        boolean dark = TudiGongUiTheme.isDark();

        int fill;
        // Checked before hover: when f_93623_ is false, highlighted is false as well, and the
        // muted fill applies.
        if (!this.f_93623_) {
            fill = dark ? 0x661A1614 : 0x66D6C7AA;
        } else if (highlighted) {
            fill = TudiGongUiTheme.withAlpha(TudiGongUiTheme.cinnabar(), 0.86f);
        } else {
            fill = dark ? 0x16D5AF63 : 0x1E8A662E;
        }
        g.m_280509_(x1, y1, x2, y2, TudiGongUiTheme.withAlpha(fill, alpha));
        int ring = !this.f_93623_ ? TudiGongUiTheme.goldHairline()
                : highlighted ? TudiGongUiTheme.goldBright() : TudiGongUiTheme.goldDim();
        TudiGongUiTheme.drawBorder(g, x1, y1, x2, y2, TudiGongUiTheme.withAlpha(ring, alpha));

        int col = !this.f_93623_ ? TudiGongUiTheme.inkMuted()
                : highlighted ? 0xFFFFF6E0 : TudiGongUiTheme.gold();
        col = TudiGongUiTheme.withAlpha(col, alpha);

        Font font = Minecraft.m_91087_().f_91062_;
        int tx = x1 + (this.f_93618_ - font.m_92852_(this.m_6035_())) / 2;
        int ty = y1 + ((this.f_93619_ - font.f_92710_) / 2) + 1;
        g.m_280614_(font, this.m_6035_(), tx, ty, col, false);
    }

    private void renderStandardButton(GuiGraphics g, boolean highlighted) {
        int x1 = this.m_252754_();
        int y1 = this.m_252907_();
        int x2 = x1 + this.m_5711_();
        int y2 = y1 + this.m_93694_();
        float alpha = this.f_93625_;
        boolean dark = TudiGongUiTheme.isDark();

        // A shadow offset by (1, 2), drawn first so the fill covers all of it except the right and
        // bottom edges.
        if (this.style == Style.PRIMARY) {
            g.m_280509_(x1 + 1, y1 + 2, x2 + 1, y2 + 2, TudiGongUiTheme.withAlpha(0x52000000, alpha));
        }

        int topCol;
        int botCol;
        // The parchment look applies only to PREVIEW in the light theme; in the dark theme PREVIEW
        // takes the same translucent colours as SECONDARY.
        boolean paperPreview = this.style == Style.PREVIEW && !dark;
        // The branches go in priority order: the f_93623_-false look, then PRIMARY, then
        // parchment, then the translucent default.
        if (!this.f_93623_) {
            topCol = dark ? 0xA0241E1B : 0xA0CFC0A4;
            botCol = dark ? 0xA01B1614 : 0xA0C2B192;
        } else if (this.style == Style.PRIMARY) {
            topCol = highlighted ? TudiGongUiTheme.cinnabarBright() : TudiGongUiTheme.cinnabar();
            botCol = highlighted ? TudiGongUiTheme.cinnabar() : TudiGongUiTheme.cinnabarDark();
        } else if (paperPreview) {
            topCol = highlighted ? 0xFFFFF4D5 : 0xFFF4E8CF;
            botCol = highlighted ? 0xFFEBD4A4 : 0xFFE1CFAB;
        } else {
            topCol = highlighted ? (dark ? 0x38D5AF63 : 0x308A662E) : (dark ? 0x16D5AF63 : 0x188A662E);
            botCol = highlighted ? (dark ? 0x24D5AF63 : 0x248A662E) : (dark ? 0x10D5AF63 : 0x128A662E);
        }
        g.m_280024_(x1, y1, x2, y2, TudiGongUiTheme.withAlpha(topCol, alpha), TudiGongUiTheme.withAlpha(botCol, alpha));

        // Same threshold as the choice ribbon, with a weaker strength of hoverAnim × 0.6 × alpha,
        // inset 1 px from the border.
        if (hoverAnim > 0.03f) {
            TDGShaders.drawUiAura(g, x1 + 1, y1 + 1, x2 - 1, y2 - 1, TDGShaders.UiAuraMode.SHEEN, dark,
                    hoverAnim * 0.6f * alpha);
        }

        int ringCol = !this.f_93623_ ? TudiGongUiTheme.goldHairline()
                : highlighted ? TudiGongUiTheme.goldBright()
                : paperPreview ? 0xFF856139
                : this.style == Style.PRIMARY ? TudiGongUiTheme.gold() : TudiGongUiTheme.goldDim();
        TudiGongUiTheme.drawBorder(g, x1, y1, x2, y2, TudiGongUiTheme.withAlpha(ringCol, alpha));

        // A one-pixel highlight just inside the top border, drawn only for PRIMARY buttons when
        // f_93623_ is true.
        if (this.style == Style.PRIMARY && this.f_93623_) {
            g.m_280509_(x1 + 1, y1 + 1, x2 - 1, y1 + 2, TudiGongUiTheme.withAlpha(0x45FFF2C6, alpha));
        }

        int textCol;
        if (!this.f_93623_) {
            textCol = TudiGongUiTheme.inkMuted();
        } else if (this.style == Style.PRIMARY) {
            textCol = 0xFFFFF5DF;
        } else if (paperPreview) {
            textCol = 0xFF392719;
        } else {
            textCol = highlighted ? TudiGongUiTheme.goldBright() : TudiGongUiTheme.inkSecondary();
        }
        textCol = TudiGongUiTheme.withAlpha(textCol, alpha);

        Font font = Minecraft.m_91087_().f_91062_;
        int tx = x1 + (this.f_93618_ - font.m_92852_(this.m_6035_())) / 2;
        int ty = y1 + ((this.f_93619_ - font.f_92710_) / 2) + 1;
        // The text shadow is on for PRIMARY or in the dark theme, matching how the tab and choice
        // painters pick their shadow.
        g.m_280614_(font, this.m_6035_(), tx, ty, textCol, this.style == Style.PRIMARY || dark);
    }
}
