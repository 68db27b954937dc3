/* Stand-in for Minecraft's MutableComponent: the text or translation key, its arguments, an optional colour and appended parts. */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    final String text;
    final String key;
    final Object[] args;
    final List<Component> siblings = new ArrayList<>();
    /** RGB colour, or null to use the colour the drawer passes. */
    public Integer color;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        color = format.color;
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) {
            out.append(text);
        } else {
            Matcher m = ARG.matcher(Language.m_128107_().m_6834_(key));
            int next = 0;
            while (m.find()) {
                String arg = "%";
                if (!m.group(2).equals("%")) {
                    int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                    // Minecraft treats an index past the last argument as a format error and shows
                    // the raw translation; here it becomes empty text.
                    Object a = i < args.length ? args[i] : "";
                    arg = a instanceof Component c ? c.getString() : String.valueOf(a);
                }
                m.appendReplacement(out, Matcher.quoteReplacement(arg));
            }
            m.appendTail(out);
        }
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
