/* Stand-in for Minecraft's FormattedCharSequence: one laid-out line of text, as Font.split hands it out. */
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();

    static FormattedCharSequence of(String text) {
        return () -> text;
    }
}
