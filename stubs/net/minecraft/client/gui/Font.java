/* Stand-in for Minecraft's Font: every character advances 6 pixels, lines are 9 high, split wraps at spaces. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/**
 * Widths count code points only, so styles such as bold add nothing, unlike Minecraft, where
 * glyphs have their own advances and bold widens each.
 */
public class Font {
    public static final int ADVANCE = 6;
    public final int f_92710_ = 9;

    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** The longest start of text no wider than width. */
    public String m_92834_(String text, int width) {
        int n = Math.min(text.codePointCount(0, text.length()), Math.max(0, width / ADVANCE));
        return text.substring(0, text.offsetByCodePoints(0, n));
    }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : para.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (m_92895_(joined) <= width || joined.isEmpty()) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) lines.add(FormattedCharSequence.of(line));
                while (m_92895_(word) > width && width >= ADVANCE) {
                    String head = m_92834_(word, width);
                    lines.add(FormattedCharSequence.of(head));
                    word = word.substring(head.length());
                }
                line = word;
            }
            lines.add(FormattedCharSequence.of(line));
        }
        return lines;
    }
}
