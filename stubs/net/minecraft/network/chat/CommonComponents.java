/* Stand-in for Minecraft's CommonComponents: the shared button labels. */
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component f_130655_ = Component.m_237115_("gui.done");
    public static final Component f_130660_ = Component.m_237115_("gui.back");

    private CommonComponents() {
    }
}
