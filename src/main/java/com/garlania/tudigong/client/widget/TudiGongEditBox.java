/*
 * Text field drawn inside a larger framed panel: the constructor keeps the outer rectangle and
 * gives EditBox an inset area for the text. Hit testing uses the outer rectangle, and rendering
 * paints the panel before handing off to EditBox to draw the text on top.
 */
package com.garlania.tudigong.client.widget;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Input field drawn as an inset panel with a gold border.
 */
public class TudiGongEditBox extends EditBox {
    /**
     * The outer rectangle as passed to the constructor; EditBox's own bounds are the smaller inset
     * area.
     */
    private final int outerX;
    private final int outerY;
    private final int outerWidth;
    private final int outerHeight;

    public TudiGongEditBox(Font font, int x, int y, int width, int height, Component hint) {
        // The text area is inset 8 px on each side and centred vertically for the font; a height
        // of 20 with f_92710_ of 9 puts it at y + 6.
        super(font, x + 8, y + (height - font.f_92710_) / 2 + 1, width - 16, height - 6, hint);
        this.outerX = x;
        this.outerY = y;
        this.outerWidth = width;
        this.outerHeight = height;
        this.m_94182_(false);
        this.m_257771_(hint);
        this.m_94202_(TudiGongUiTheme.inkPrimary());
        this.m_94205_(TudiGongUiTheme.inkMuted());
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseX >= this.outerX
                && mouseX < this.outerX + this.outerWidth
                && mouseY >= this.outerY
                && mouseY < this.outerY + this.outerHeight;
    }

    @Override
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int left = this.outerX;
        int top = this.outerY;
        int right = this.outerX + this.outerWidth;
        int bottom = this.outerY + this.outerHeight;
        boolean focused = this.m_93696_();
        boolean dark = TudiGongUiTheme.isDark();

        // Text colours are set again on every call, so a theme change shows without rebuilding the
        // field.
        this.m_94202_(TudiGongUiTheme.inkPrimary());
        this.m_94205_(TudiGongUiTheme.inkMuted());

        g.m_280024_(left, top, right, bottom, TudiGongUiTheme.inputBgTop(), TudiGongUiTheme.inputBgBot());
        g.m_280509_(left + 1, top + 1, right - 1, top + 2,
                dark ? 0x40000000 : 0x1A6B5228);

        int border = focused ? TudiGongUiTheme.goldBright() : TudiGongUiTheme.goldDim();
        TudiGongUiTheme.drawBorder(g, left, top, right, bottom, border);
        if (focused) {
            TudiGongUiTheme.drawBorder(g, left + 1, top + 1, right - 1, bottom - 1,
                    TudiGongUiTheme.withAlpha(TudiGongUiTheme.gold(), 0.28f));
        }

        // Called last so the text and cursor are drawn over the panel.
        super.m_87963_(g, mouseX, mouseY, partialTick);
    }
}
