/* Stand-in for Minecraft's FormattedText: anything with a plain string form. */
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
