/*
 * Shows a bottom-anchored dialogue panel for one entity. The panel types out its line two code
 * points per tick and then fades in a right-aligned stack of choice buttons. open decides whether
 * a server packet may replace the current screen, and init builds the layout and choices from the
 * packet's fields. tick and render advance the shared visible, choiceReveal and openProgress
 * counters, and refreshChoices turns them into button visibility. Every exit reports a code to the
 * server through HandleNpcInteractionPacket: a choice sends its own code and sets handedOff, and a
 * plain close sends 0.
 */
package com.garlania.tudigong.client.screen;

import com.garlania.tudigong.ClientPreferences;
import com.garlania.tudigong.client.widget.TudiGongButton;
import com.garlania.tudigong.client.widget.TudiGongUiTheme;
import com.garlania.tudigong.network.TDGPacketHandler;
import com.garlania.tudigong.network.packet.client.OpenTudiGongDialoguePacket;
import com.garlania.tudigong.network.packet.server.HandleNpcInteractionPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

/**
 * 土地公对话框：
 * <ul>
 *   <li>初始分支：被攻击 → 单按钮；否则 3 个可点击按钮</li>
 *   <li>点击分支 1/2 后进入结构或生物群系搜索界面</li>
 *   <li>结果页提供「继续」；可传送分支另显「传送」。</li>
 * </ul>
 */
public final class TudiGongDialogueScreen extends Screen {

    /**
     * Joined with answer0 or answer1 to pick the opening line; a hurt entity gets answer0.
     */
    private static final String PREFIX = "entity.tudigong.tudigong.tudigong.";

    private final int entityId;
    private final boolean fromHurt;
    private final Component reply;       // null = 初始分支
    private final boolean found;
    private final boolean canTeleport;

    private record ChoiceSpec(Component label, Runnable action) {
    }

    private final List<ChoiceSpec> choiceSpecs = new ArrayList<>();
    private final List<TudiGongButton> choiceButtons = new ArrayList<>();

    /**
     * Counts the chars of line already typed and always moves on code point boundaries; init does
     * not reset it, so a resize keeps the typing progress.
     */
    private int visible;
    private int left, bandTop, speakerY, ruleY, textTop, bottom, panelWidth;
    private String line = "";
    /**
     * openProgress drives the slide-in and reaches 1 after eight ticks of +0.14 from 0;
     * choiceReveal grows only after typing ends and staggers the button fade.
     */
    private float openProgress, choiceReveal;
    /**
     * Set once a choice has sent its own code, so the close path does not also send 0.
     */
    private boolean handedOff;
    private TudiGongButton settingsButton;

    public static void open(OpenTudiGongDialoguePacket packet) {
        var client = Minecraft.m_91087_();
        if (packet.result() != null) HistoryScreen.record(packet.result());
        // 结果到达时只接管正在等待该土地公回复的搜索界面，避免打断玩家在其它 GUI 中的操作。
        if (packet.result() != null && !(client.f_91080_ instanceof StructureSearchScreen s
                && s.isAwaitingReply(packet.entityId()))
                && !(client.f_91080_ instanceof BiomeSearchScreen b
                        && b.isAwaitingReply(packet.entityId()))) return;
        // A packet without a result always gets here; a result gets here only when the matching
        // search screen is waiting for it.
        client.m_91152_(new TudiGongDialogueScreen(packet));
    }

    private TudiGongDialogueScreen(OpenTudiGongDialoguePacket packet) {
        super(Component.m_237115_("entity.tudigong.tudigong"));
        entityId = packet.entityId();
        fromHurt = packet.fromHurt();
        reply = packet.result();
        found = packet.found();
        canTeleport = packet.canTeleport();
        // Result pages skip the slide-in by starting fully open.
        openProgress = reply != null ? 1.0F : 0.0F;
    }

    @Override
    protected void m_7856_() {
        // init runs again on resize, so both lists are rebuilt instead of appended to.
        choiceSpecs.clear();
        choiceButtons.clear();
        line = (reply == null ? Component.m_237115_(PREFIX
                + (fromHurt ? "answer0" : "answer1")) : reply).getString();

        panelWidth = Math.min(410, this.f_96543_ - 40);
        left = (this.f_96543_ - panelWidth) / 2;
        // Wraps at panelWidth - 20, the same width render uses, so the reserved height fits the
        // finished text.
        int lines = f_96547_.m_92923_(Component.m_237113_(line), panelWidth - 20).size();
        // Lines are 9 px plus 3 px spacing with a 26 px floor; e.g. 3 lines give 36, so on a 240
        // px screen bottom is 226, textTop 176, ruleY 167, speakerY 150 and bandTop max(120, 124)
        // = 124.
        int textH = Math.max(26, lines * (f_96547_.f_92710_ + 3));
        bottom = this.f_96544_ - 14;
        textTop = bottom - 14 - textH;
        ruleY = textTop - 9;
        speakerY = ruleY - 17;
        bandTop = Math.max(this.f_96544_ / 2, speakerY - 26);
        settingsButton = PreferencesScreen.icon(this, left + panelWidth - 18, speakerY - 3);
        m_142416_(settingsButton);

        // 结果页提供继续；可传送分支额外给出传送。
        if (reply != null) {
            // Continue reports 3 when the search found something and 0 otherwise.
            choiceSpecs.add(new ChoiceSpec(Component.m_237115_("gui.tudigong.continue"),
                    () -> finish(found ? 3 : 0)));
            if (canTeleport) {
                choiceSpecs.add(new ChoiceSpec(Component.m_237115_("gui.tudigong.history.teleport"),
                        () -> finish(4)));
            }
        } else if (fromHurt) {
            choiceSpecs.add(new ChoiceSpec(Component.m_237115_("entity.tudigong.tudigong.tudigong.option0"),
                    () -> finish(0)));
        } else {
            choiceSpecs.add(new ChoiceSpec(Component.m_237115_("entity.tudigong.tudigong.tudigong.option1"),
                    () -> search(true)));
            choiceSpecs.add(new ChoiceSpec(Component.m_237115_("entity.tudigong.tudigong.tudigong.option2"),
                    () -> search(false)));
            choiceSpecs.add(new ChoiceSpec(Component.m_237115_("entity.tudigong.tudigong.tudigong.option3"),
                    () -> finish(3)));
        }

        int maxTextW = 0;
        for (ChoiceSpec spec : choiceSpecs) {
            maxTextW = Math.max(maxTextW, f_96547_.m_92852_(spec.label()));
        }
        // Card width is the widest label plus 58 px, kept between 146 and 248 and no wider than
        // the panel minus 12.
        int cardW = Mth.m_14045_(maxTextW + 58, 146, Math.min(248, panelWidth - 12));
        int cardH = 21;
        int gap = 5;
        int right = left + panelWidth;
        int stackHeight = choiceSpecs.size() * cardH + (choiceSpecs.size() - 1) * gap;
        // The stack ends 14 px above the speaker name but never starts above y = 12; e.g. three
        // cards take 3*21 + 2*5 = 73 px, so with speakerY 150 the first card starts at 63.
        int y = Math.max(12, speakerY - 14 - stackHeight);
        for (int i = 0; i < choiceSpecs.size(); i++) {
            ChoiceSpec spec = choiceSpecs.get(i);
            TudiGongButton button = TudiGongButton.choice(right - cardW, y, cardW, cardH,
                    spec.label(), b -> spec.action().run());
            choiceButtons.add(m_142416_(button));
            y += cardH + gap;
        }
        // Applied at once so the buttons start hidden until the typing finishes.
        refreshChoices();
    }

    /**
     * 选项按钮在逐字显示完成前保持隐藏且不可命中；显示完成后逐个淡入。
     * 这里的可见性即真实命中状态。
     */
    private void refreshChoices() {
        // With the typewriter preference off, the text counts as fully shown at once.
        if (!ClientPreferences.TYPEWRITER.get()) visible = line.length();
        boolean ready = visible >= line.length();
        for (int i = 0; i < choiceButtons.size(); i++) {
            TudiGongButton button = choiceButtons.get(i);
            if (ready) {
                // Each later button lags by 0.18; e.g. at choiceReveal 0.18 the first three get
                // fades 0.252, 0.072 and 0 after clamping.
                float fade = Mth.m_14036_(choiceReveal * 1.4F - i * 0.18F, 0.0F, 1.0F);
                float alpha = TudiGongUiTheme.easeOut(fade);
                // A button is marked visible only above 0.02 alpha, so faint or hidden cards take
                // no clicks.
                button.f_93624_ = alpha >= 0.02F;
                button.m_93650_(alpha);
            } else {
                button.f_93624_ = false;
                button.m_93650_(0.0F);
            }
        }
    }

    @Override
    public void m_86600_() {
        openProgress = Math.min(1.0F, openProgress + 0.14F);
        // The third button's fade reaches 1 once choiceReveal passes about 0.97, which takes six
        // ticks of +0.18 after the typing ends.
        if (visible < line.length()) {
            // offsetByCodePoints keeps surrogate pairs whole, so the substring in render never
            // splits a character.
            visible = line.offsetByCodePoints(visible, 1);
            if (visible < line.length()) visible = line.offsetByCodePoints(visible, 1);
        } else choiceReveal = Math.min(1.0F, choiceReveal + 0.18F);
        refreshChoices();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Between ticks, partialTick adds up to 0.12 on top of openProgress, and the clamp keeps
        // the result within 0..1.
        float appear = Mth.m_14036_(openProgress + partialTick * 0.12F, 0.0F, 1.0F);
        float eased = TudiGongUiTheme.easeOut(appear);
        // The panel starts 8 px low and rises into place as eased approaches 1.
        int lift = Math.round((1.0F - eased) * 8.0F);
        boolean dark = TudiGongUiTheme.isDark();
        TudiGongUiTheme.drawDialogueVeil(g, this.f_96543_, this.f_96544_, bandTop + lift, appear);

        if (settingsButton != null) {
            settingsButton.m_253211_(speakerY - 3 + lift);
            settingsButton.m_93650_(eased);
        }
        int nameColor = TudiGongUiTheme.withAlpha(dark ? TudiGongUiTheme.goldBright()
                : TudiGongUiTheme.inkPrimary(), eased);
        // Push and pop confine the 1.22 scale to the speaker name.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(left, speakerY + lift, 0.0F);
        g.m_280168_().m_85841_(1.22F, 1.22F, 1.0F);
        g.m_280614_(this.f_96547_, this.f_96539_, 0, 0, nameColor, dark);
        g.m_280168_().m_85849_();

        TudiGongUiTheme.drawDialogueRule(g, left, left + panelWidth, ruleY + lift, appear);

        int row = textTop + lift;
        // Only the typed prefix is wrapped each frame, so the lines grow as characters appear.
        String shown = line.substring(0, Math.min(visible, line.length()));
        int textCol = TudiGongUiTheme.withAlpha(TudiGongUiTheme.inkPrimary(), eased);
        for (FormattedCharSequence seq : this.f_96547_.m_92923_(Component.m_237113_(shown), panelWidth - 20)) {
            g.m_280649_(this.f_96547_, seq, left, row, textCol, dark);
            row += this.f_96547_.f_92710_ + 3;
        }

        // 逐字未完成时显示 ▸，完成后显示 ▾，并上下轻微浮动。
        float idlePhase = (Util.m_137550_() % 1400L) * 6.2831855F / 1400.0F;
        // The phase repeats every 1400 ms, so the hint bobs by ±1.5 px independently of ticks.
        float bob = Mth.m_14031_(idlePhase) * 1.5F;
        String hint = visible < line.length() ? "▸" : "▾";
        g.m_280056_(this.f_96547_, hint, left + panelWidth - 10, bottom - 10 + lift + Math.round(bob),
                TudiGongUiTheme.withAlpha(TudiGongUiTheme.goldBright(), eased * 0.88F), false);

        // Widgets are drawn last, over the panel.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** 首次点击只负责推进文字；打字机结束后的下一次点击才会命中选项。 */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Visible buttons get the click first; hidden choice buttons are not hit, so during typing
        // the click falls through to the skip below.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        if (button == 0 && visible < line.length()) {
            visible = line.length();
            // A skip starts the fade partway, giving fades of 0.77, 0.59 and 0.41 to the first
            // three buttons.
            choiceReveal = 0.55F;
            refreshChoices();
            return true;
        }
        return false;
    }

    /**
     * 空格/回车先补全文字，单选项时直接触发该选项；文字显示完后数字键 1-3
     * 直选对应按钮。
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_SPACE || keyCode == GLFW.GLFW_KEY_ENTER
                || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            if (visible < line.length()) {
                visible = line.length();
                // This starts the fade a little further than a click does, with fades of 0.91,
                // 0.73 and 0.55.
                choiceReveal = 0.65F;
                refreshChoices();
                return true;
            }
            // With a single choice, a press after the text is complete runs that choice directly.
            if (choiceSpecs.size() == 1) {
                choiceSpecs.get(0).action().run();
                return true;
            }
        }
        if (visible >= line.length()) {
            int idx = -1;
            if (keyCode == GLFW.GLFW_KEY_1 || keyCode == GLFW.GLFW_KEY_KP_1) idx = 0;
            else if (keyCode == GLFW.GLFW_KEY_2 || keyCode == GLFW.GLFW_KEY_KP_2) idx = 1;
            else if (keyCode == GLFW.GLFW_KEY_3 || keyCode == GLFW.GLFW_KEY_KP_3) idx = 2;
            // Keys beyond the number of choices fall through to the default handling.
            if (idx >= 0 && idx < choiceSpecs.size()) {
                choiceSpecs.get(idx).action().run();
                return true;
            }
        }
        // Escape and all other keys reach the default Screen handling.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void search(boolean structure) {
        // The server is told code 2 before the search screen replaces this one.
        handedOff = true;
        TDGPacketHandler.sendToServer(new HandleNpcInteractionPacket(entityId, 2));
        this.f_96541_.m_91152_(
                structure ? new StructureSearchScreen(entityId) : new BiomeSearchScreen(entityId));
    }

    private void finish(int code) {
        handedOff = true;
        TDGPacketHandler.sendToServer(new HandleNpcInteractionPacket(entityId, code));
        // Calls the base close directly, bypassing the override, so no second code is sent.
        super.m_7379_();
    }

    @Override
    public void m_7379_() {
        // Closing without a choice, e.g. by Escape, reports 0.
        if (!handedOff) TDGPacketHandler.sendToServer(new HandleNpcInteractionPacket(entityId, 0));
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        // Returns false so the dialogue does not pause a single-player game.
        return false;
    }

    @Override
    public void m_280273_(GuiGraphics guiGraphics) { /* 不绘制默认背景 */ }
}
