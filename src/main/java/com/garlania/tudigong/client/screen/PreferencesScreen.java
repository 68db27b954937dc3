/*
 * Builds a centred panel of seven rows: a theme button whose label names the active theme, then
 * six on/off rows each bound to a boolean client config value, plus a done button. Every press
 * flips its value and saves the config spec at once, so nothing is left pending on close. The init
 * override resets nextY and each row takes the next slot, so call order fixes row order. Rendering
 * paints the panel before the superclass draws.
 */
package com.garlania.tudigong.client.screen;

import com.garlania.tudigong.ClientPreferences;
import com.garlania.tudigong.client.widget.TudiGongButton;
import com.garlania.tudigong.client.widget.TudiGongUiTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client preferences screen; each row toggles a client setting and saves it immediately.
 */
public final class PreferencesScreen extends Screen {

    private final Screen parent;
    /**
     * Y of the next row: reset in init and advanced by one step per row, so toggle must only run
     * after that reset.
     */
    private int nextY;
    /** Panel bounds, recomputed in init. */
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public PreferencesScreen(Screen parent) {
        super(Component.m_237115_("gui.tudigong.settings"));
        this.parent = parent;
    }

    /** Settings gear button that opens this screen on top of the given parent. */
    public static TudiGongButton icon(Screen parent, int x, int y) {
        // The button captures parent, so the screen it opens returns there when closed.
        TudiGongButton button = TudiGongButton.gear(x, y, 18,
                Component.m_237115_("gui.tudigong.settings"),
                pressed -> Minecraft.m_91087_().m_91152_(new PreferencesScreen(parent)));
        button.m_257544_(Tooltip.m_257550_(Component.m_237115_("gui.tudigong.settings")));
        return button;
    }

    @Override
    protected void m_7856_() {
        int panelWidth = Math.min(276, this.f_96543_ - 36);
        int rowH = 20;
        int rowGap = 3;
        int rows = 7;
        // The header, seven rows and footer want 38 + 7 * 23 + 34 = 233 pixels of height, capped
        // at the screen height minus 20.
        int panelHeight = Math.min(this.f_96544_ - 20, 38 + rows * (rowH + rowGap) + 34);
        this.panelLeft = (this.f_96543_ - panelWidth) / 2;
        this.panelRight = this.panelLeft + panelWidth;
        this.panelTop = (this.f_96544_ - panelHeight) / 2;
        this.panelBottom = this.panelTop + panelHeight;
        this.nextY = this.panelTop + 34;
        int btnW = panelWidth - 32;
        int btnX = this.panelLeft + 16;
        // The pitch shrinks to fit between the first row and the footer, staying within 19..23.
        // For screen height 240, the panel spans 10..230 and the first row sits at 44. (230 - 34 -
        // 44) / 7 = 21 is the step, and rows are min(20, 19) = 19 high.
        int step = Math.max(19, Math.min(rowH + rowGap, (this.panelBottom - 34 - nextY) / rows));
        int actualRowH = Math.min(rowH, step - 2);
        // Unlike the helper rows, this row supplies a label naming the active theme.
        this.m_142416_(TudiGongButton.toggle(btnX, nextY, btnW, actualRowH,
                Component.m_237115_("gui.tudigong.settings.theme"),
                ClientPreferences.DARK_THEME::get,
                () -> Component.m_237115_(ClientPreferences.DARK_THEME.get()
                        ? "gui.tudigong.settings.theme.ink" : "gui.tudigong.settings.theme.xuan"),
                pressed -> {
                    ClientPreferences.DARK_THEME.set(!ClientPreferences.DARK_THEME.get());
                    ClientPreferences.SPEC.save();
                }));
        nextY += step;
        toggle(btnX, btnW, actualRowH, step, "journey", ClientPreferences.JOURNEY);
        toggle(btnX, btnW, actualRowH, step, "xaero", ClientPreferences.XAERO);
        toggle(btnX, btnW, actualRowH, step, "typewriter", ClientPreferences.TYPEWRITER);
        toggle(btnX, btnW, actualRowH, step, "rotate", ClientPreferences.ROTATE);
        toggle(btnX, btnW, actualRowH, step, "mist", ClientPreferences.MIST);
        toggle(btnX, btnW, actualRowH, step, "chime", ClientPreferences.CHIME);
        // The done button is anchored to the panel's bottom-right corner, not to nextY, so it
        // keeps its place however the rows fit.
        this.m_142416_(TudiGongButton.primary(
                panelRight - 16 - 78, panelBottom - 28, 78, 19,
                CommonComponents.f_130655_, pressed -> this.m_7379_()));
    }

    /**
     * Adds a row at nextY named by the translated key with no custom label supplier, then moves
     * nextY down by step.
     */
    private void toggle(int x, int width, int height, int step, String key,
                        ForgeConfigSpec.BooleanValue value) {
        Component name = Component.m_237115_("gui.tudigong.settings." + key);
        this.m_142416_(TudiGongButton.toggle(x, nextY, width, height, name,
                value::get, null,
                pressed -> {
                    value.set(!value.get());
                    ClientPreferences.SPEC.save();
                }));
        nextY += step;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        float progress = 1.0F;
        TudiGongUiTheme.drawBackdropDim(graphics, f_96543_, f_96544_, progress);
        TudiGongUiTheme.drawScrollPanel(graphics, panelLeft, panelTop, panelRight, panelBottom, progress);
        TudiGongUiTheme.drawTitle(graphics, f_96547_, panelLeft + 16, panelTop + 12, f_96539_, progress);
        TudiGongUiTheme.drawDivider(graphics, panelLeft + 16, panelRight - 16, panelTop + 26, progress);
        // The superclass call comes last, so whatever it draws lands over the panel.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
        // The backdrop is drawn in m_88315_ instead.
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        // Closing shows the parent screen again.
        this.f_96541_.m_91152_(this.parent);
    }
}
