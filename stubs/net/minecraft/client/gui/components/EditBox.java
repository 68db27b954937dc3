/* Stand-in for Minecraft's EditBox: a one-line text field with cursor, max length, hint, colours and a responder called on each change. */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int displayPos;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94182_(boolean bordered) { this.bordered = bordered; }
    public void m_257771_(Component hint) { this.hint = hint; }
    public void m_94202_(int color) { this.textColor = color; }
    public void m_94205_(int color) { this.textColorUneditable = color; }
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    public String m_94155_() { return value; }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength), maxLength);
    }

    public void m_94144_(String text) {
        change(text.length() > maxLength ? text.substring(0, maxLength) : text, Math.min(text.length(), maxLength));
    }

    /**
     * No filter is applied here; Minecraft's EditBox checks its filter before changing the value
     * and calling the responder.
     */
    private void change(String text, int newCursor) {
        value = text;
        cursor = Math.max(0, Math.min(newCursor, value.length()));
        if (responder != null) responder.accept(value);
    }

    private boolean canConsumeInput() {
        // There is no editable flag, so visibility and focus alone decide; Minecraft's EditBox
        // also requires the box to be editable.
        return f_93624_ && m_93696_();
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // At the length limit this returns false, whereas Minecraft's EditBox still reports an
        // allowed character as handled and inserts nothing.
        if (!canConsumeInput() || c < ' ' || c == 127 || value.length() >= maxLength) return false;
        change(value.substring(0, cursor) + c + value.substring(cursor), cursor + 1);
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Selection, clipboard shortcuts and Ctrl word deletion are not handled here, though
        // Minecraft's EditBox handles them.
        switch (key) {
            case GLFW.GLFW_KEY_BACKSPACE -> { if (cursor > 0) change(value.substring(0, cursor - 1) + value.substring(cursor), cursor - 1); }
            case GLFW.GLFW_KEY_DELETE -> { if (cursor < value.length()) change(value.substring(0, cursor) + value.substring(cursor + 1), cursor); }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (!f_93624_) return false;
        boolean inside = m_5953_(mx, my);
        m_93692_(inside);
        if (!inside || button != 0) return false;
        cursor = Math.max(0, Math.min(value.length(), displayPos + (int) ((mx - m_252754_()) / Font.ADVANCE)));
        return true;
    }

    @Override
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        if (bordered) {
            g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
            x += 4;
            y += (f_93619_ - 8) / 2;
        }
        int inner = bordered ? f_93618_ - 8 : f_93618_;
        if (cursor < displayPos) displayPos = cursor;
        while (font.m_92895_(value.substring(displayPos, cursor)) > inner) displayPos++;
        String shown = font.m_92834_(value.substring(displayPos), inner);
        if (value.isEmpty() && hint != null) {
            g.m_280614_(font, hint, x, y, textColorUneditable, false);
        } else if (!shown.isEmpty()) {
            g.m_280056_(font, shown, x, y, textColor, false);
        }
        if (m_93696_()) {
            int cx = x + font.m_92895_(value.substring(displayPos, cursor));
            g.m_280509_(cx, y - 1, cx + 1, y + 1 + font.f_92710_, 0xFFD0D0D0);
        }
    }
}
