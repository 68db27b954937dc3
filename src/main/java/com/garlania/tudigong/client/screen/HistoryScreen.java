/*
 * Lists the search results this client has received, newest first, in the themed panel. record
 * keeps each result text as it arrives (at most HISTORY_LIMIT); the list scrolls with the mouse
 * wheel, and the back button and Escape return to the parent screen.
 */
package com.garlania.tudigong.client.screen;

import com.garlania.tudigong.client.widget.TudiGongButton;
import com.garlania.tudigong.client.widget.TudiGongUiTheme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class HistoryScreen extends Screen {
    private static final int HISTORY_LIMIT = 50;
    /**
     * Newest first; shared by every instance for the whole session.
     */
    private static final List<Component> RESULTS = new ArrayList<>();

    private final Screen parent;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;
    /**
     * Every result wrapped to the panel, with an empty (null) line between results.
     */
    private final List<FormattedCharSequence> lines = new ArrayList<>();
    /**
     * Lines scrolled past at the top of the list.
     */
    private int scroll;

    public HistoryScreen(Screen parent) {
        super(Component.m_237115_("gui.tudigong.history.title"));
        this.parent = parent;
    }

    /** Keeps a received result text at the front of the history. */
    public static void record(Component result) {
        RESULTS.add(0, result);
        if (RESULTS.size() > HISTORY_LIMIT) {
            RESULTS.remove(RESULTS.size() - 1);
        }
    }

    @Override
    protected void m_7856_() {
        int panelWidth = Math.min(436, f_96543_ - 36);
        panelLeft = (f_96543_ - panelWidth) / 2;
        panelRight = panelLeft + panelWidth;
        panelTop = 14;
        panelBottom = f_96544_ - 14;
        m_142416_(TudiGongButton.primary(panelRight - 16 - 64, panelBottom - 27, 64, 18,
                CommonComponents.f_130660_, button -> m_7379_()));
        lines.clear();
        for (Component result : RESULTS) {
            if (!lines.isEmpty()) {
                lines.add(null);
            }
            lines.addAll(f_96547_.m_92923_(result, panelRight - panelLeft - 40));
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        float progress = 1.0F;
        TudiGongUiTheme.drawBackdropDim(graphics, f_96543_, f_96544_, progress);
        TudiGongUiTheme.drawScrollPanel(graphics, panelLeft, panelTop, panelRight, panelBottom, progress);
        TudiGongUiTheme.drawTitle(graphics, f_96547_, panelLeft + 16, panelTop + 11, f_96539_, progress);
        TudiGongUiTheme.drawDivider(graphics, panelLeft + 16, panelRight - 16, panelTop + 27, progress);
        if (RESULTS.isEmpty()) {
            graphics.m_280653_(f_96547_, Component.m_237115_("gui.tudigong.history.empty"),
                    (panelLeft + panelRight) / 2, (panelTop + panelBottom) / 2 - 4, TudiGongUiTheme.inkMuted());
        } else {
            int visible = visibleLines();
            scroll = Math.max(0, Math.min(scroll, lines.size() - visible));
            int y = panelTop + 36;
            for (int i = scroll; i < Math.min(lines.size(), scroll + visible); i++) {
                if (lines.get(i) != null) {
                    graphics.m_280649_(f_96547_, lines.get(i), panelLeft + 20, y, TudiGongUiTheme.inkPrimary(), false);
                }
                y += 11;
            }
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private int visibleLines() {
        return Math.max(1, (panelBottom - 34 - (panelTop + 36)) / 11);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        scroll = Math.max(0, scroll - (int) Math.signum(amount) * 3);
        return true;
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }
}
