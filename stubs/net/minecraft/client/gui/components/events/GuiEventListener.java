/* Stand-in for Minecraft's GuiEventListener: mouse, key and character input, hit testing and focus. */
package net.minecraft.client.gui.components.events;

/**
 * Has no mouse-move, key-release or focus-navigation calls, unlike Minecraft's listener.
 */
public interface GuiEventListener {
    default boolean m_6375_(double x, double y, int button) { return false; }
    default boolean m_6348_(double x, double y, int button) { return false; }
    default boolean m_7979_(double x, double y, int button, double dx, double dy) { return false; }
    default boolean m_6050_(double x, double y, double amount) { return false; }
    default boolean m_7933_(int key, int scanCode, int modifiers) { return false; }
    default boolean m_5534_(char c, int modifiers) { return false; }
    default boolean m_5953_(double x, double y) { return false; }
    void m_93692_(boolean focused);
    boolean m_93696_();
}
