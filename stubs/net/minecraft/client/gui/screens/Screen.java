/*
 * Stand-in for Minecraft's Screen: title, size, font and widgets. m_6575_ lays it out with m_7856_
 * the first time and through m_267719_ (clear widgets, m_7856_ again) after. Clicks go to the
 * first child that takes them, which gets focus; drags and releases go to the focused child,
 * scrolls to the child under the mouse, keys and characters to the focused child; Escape closes
 * through m_7379_.
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;
    private boolean initialized;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        if (!initialized) m_7856_();
        else m_267719_();
        initialized = true;
    }

    protected void m_7856_() {
    }

    protected void m_267719_() {
        m_169413_();
        m_7522_(null);
        m_7856_();
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    protected void m_169413_() {
        children.clear();
        renderables.clear();
    }

    public List<GuiEventListener> m_6702_() { return children; }
    public GuiEventListener m_7222_() { return focused; }

    public void m_7522_(GuiEventListener listener) {
        if (focused != null && focused != listener) focused.m_93692_(false);
        focused = listener;
        if (listener != null) listener.m_93692_(true);
    }

    protected void m_264313_(GuiEventListener listener) {
        m_7522_(listener);
    }

    @Override public void m_93692_(boolean focused) { }
    @Override public boolean m_93696_() { return true; }

    /**
     * Reads a flag on the stub client, whereas Minecraft polls the window's left and right Shift
     * keys.
     */
    public static boolean m_96638_() {
        return Minecraft.m_91087_().shiftDown;
    }

    public void m_86600_() {
    }

    public void m_280273_(GuiGraphics graphics) {
        // The gradient is drawn even when no level is loaded; in that case Minecraft draws its
        // dirt background instead.
        graphics.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : new ArrayList<>(renderables)) r.m_88315_(graphics, mouseX, mouseY, partialTick);
        for (Renderable r : renderables) {
            if (r instanceof AbstractWidget w && w.tooltip() != null && w.f_93624_
                    && mouseX >= w.m_252754_() && mouseY >= w.m_252907_() && mouseX < w.m_252754_() + w.m_5711_() && mouseY < w.m_252907_() + w.m_93694_()) {
                graphics.tooltip(f_96547_, w.tooltip().message, mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_6375_(x, y, button)) {
                // Focus is given only if this screen is still current and the child is still
                // listed; Minecraft focuses the child without these checks.
                if (f_96541_ != null && f_96541_.f_91080_ == this && children.contains(child)) m_7522_(child);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double x, double y, int button) {
        dragging = false;
        return focused != null && focused.m_6348_(x, y, button);
    }

    @Override
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        return focused != null && dragging && button == 0 && focused.m_7979_(x, y, button, dx, dy);
    }

    @Override
    public boolean m_6050_(double x, double y, double amount) {
        for (GuiEventListener child : children) {
            if (child.m_5953_(x, y)) return child.m_6050_(x, y, amount);
        }
        return false;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Only Escape and the focused child handle keys here; Minecraft's Screen also moves focus
        // with Tab and the arrow keys.
        if (key == GLFW.GLFW_KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(key, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    public boolean m_6913_() {
        return true;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_7861_() {
    }

    public boolean m_7043_() {
        return true;
    }
}
