/*
 * Stand-in for Minecraft's AbstractSelectionList: a vertical list of equal-height rows between y0
 * and y1 with a selection, a scroll amount, a scroll bar that can be dragged, wheel scrolling,
 * Up/Down moving the selection, and clicks handed to the row under the mouse.
 */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import org.lwjgl.glfw.GLFW;

/**
 * Unlike Minecraft's list, which is a container handing events to a focused row, this stub keeps
 * only a focus flag, so rows never become focused.
 */
public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> implements Renderable, GuiEventListener {
    protected final Minecraft f_93386_;
    protected final int f_93387_;
    protected int f_93388_;
    protected int f_93389_;
    protected int f_93390_;
    protected int f_93391_;
    protected int f_93392_;
    protected int f_93393_;
    protected int f_93395_;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;
    private boolean scrolling;
    private boolean focused;
    private E selected;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.f_93386_ = minecraft;
        this.f_93388_ = width;
        this.f_93389_ = height;
        this.f_93390_ = y0;
        this.f_93391_ = y1;
        this.f_93387_ = itemHeight;
        this.f_93393_ = 0;
        this.f_93392_ = width;
    }

    public void m_93507_(int left) {
        f_93393_ = left;
        f_93392_ = left + f_93388_;
    }

    public List<E> m_6702_() { return children; }
    public E m_93511_() { return selected; }
    public void m_6987_(E entry) { selected = entry; }
    protected void m_93516_() { children.clear(); selected = null; }
    protected int m_7085_(E entry) { children.add(entry); return children.size() - 1; }
    public int m_5759_() { return 220; }
    public int m_5747_() { return f_93393_ + f_93388_ / 2 - m_5759_() / 2 + 2; }
    protected int m_5756_() { return f_93388_ / 2 + 124; }
    protected int m_7610_(int index) { return f_93390_ + 4 - (int) scrollAmount + index * f_93387_ + f_93395_; }
    public double m_93517_() { return scrollAmount; }
    public int m_93518_() { return Math.max(0, children.size() * f_93387_ + f_93395_ - (f_93391_ - f_93390_ - 4)); }
    public void m_93410_(double amount) { scrollAmount = Math.max(0, Math.min(amount, m_93518_())); }
    @Override public void m_93692_(boolean focused) { this.focused = focused; }
    @Override public boolean m_93696_() { return focused; }

    @Override
    public boolean m_5953_(double x, double y) {
        return y >= f_93390_ && y <= f_93391_ && x >= f_93393_ && x <= f_93392_;
    }

    protected E entryAt(double x, double y) {
        int left = m_5747_();
        int index = (int) Math.floor(y - f_93390_ - f_93395_ + scrollAmount - 4) / f_93387_;
        boolean inside = x >= left && x <= left + m_5759_() && y >= f_93390_ && y <= f_93391_ && y - f_93390_ - f_93395_ + scrollAmount - 4 >= 0;
        return inside && index < children.size() ? children.get(index) : null;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.setClip(new int[] {f_93393_, f_93390_, f_93392_, f_93391_});
        E hovered = m_5953_(mouseX, mouseY) ? entryAt(mouseX, mouseY) : null;
        for (int i = 0; i < children.size(); i++) {
            int top = m_7610_(i);
            if (top + f_93387_ >= f_93390_ && top <= f_93391_) {
                E e = children.get(i);
                e.m_6311_(g, i, top, m_5747_(), m_5759_(), f_93387_ - 4, mouseX, mouseY, e == hovered, partialTick);
            }
        }
        g.setClip(null);
        int max = m_93518_();
        if (max > 0) {
            int bar = m_5756_();
            int h = f_93391_ - f_93390_;
            int thumb = Math.max(32, h * h / (h + max));
            int top = f_93390_ + (int) (scrollAmount * (h - thumb) / max);
            g.m_280509_(bar, f_93390_, bar + 6, f_93391_, 0xFF000000);
            g.m_280509_(bar, top, bar + 6, top + thumb, 0xFF808080);
        }
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        int bar = m_5756_();
        scrolling = button == 0 && x >= bar && x < bar + 6 && y >= f_93390_ && y <= f_93391_;
        if (!m_5953_(x, y)) return false;
        E e = entryAt(x, y);
        if (e != null && e.m_6375_(x, y, button)) return true;
        return scrolling;
    }

    /**
     * Releases never reach a row here, unlike Minecraft, which passes them to the focused row.
     */
    @Override
    public boolean m_6348_(double x, double y, int button) {
        scrolling = false;
        return false;
    }

    /**
     * Drags only move the scroll bar; Minecraft first passes a drag to a focused row that is being
     * dragged.
     */
    @Override
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        if (!scrolling || button != 0) return false;
        int h = f_93391_ - f_93390_;
        int max = Math.max(1, m_93518_());
        int thumb = Math.max(32, h * h / (h + max));
        m_93410_(scrollAmount + dy * Math.max(1.0, (double) max / Math.max(1, h - thumb)));
        return true;
    }

    @Override
    public boolean m_6050_(double x, double y, double amount) {
        m_93410_(scrollAmount - amount * f_93387_ / 2.0);
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key != GLFW.GLFW_KEY_UP && key != GLFW.GLFW_KEY_DOWN || children.isEmpty()) return false;
        int i = selected == null ? -1 : children.indexOf(selected);
        i = Math.max(0, Math.min(children.size() - 1, i + (key == GLFW.GLFW_KEY_UP ? -1 : 1)));
        m_6987_(children.get(i));
        int top = m_7610_(i);
        if (top < f_93390_) m_93410_(scrollAmount - (f_93390_ - top));
        else if (top + f_93387_ > f_93391_) m_93410_(scrollAmount + top + f_93387_ - f_93391_);
        return true;
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovering, float partialTick);

        @Override public void m_93692_(boolean focused) { }
        @Override public boolean m_93696_() { return false; }
    }
}
