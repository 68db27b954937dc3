/* Stand-in for Minecraft's Component: literal or translatable text, resolved through Language when read; Serializer is its JSON form on the wire. */
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface Component extends FormattedText {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    final class Serializer {
        private Serializer() {
        }

        public static String m_130703_(Component component) {
            // A Component that is not a MutableComponent throws ClassCastException here, and only
            // text, translate, with, color (an integer, not Minecraft's name or #RRGGBB) and extra
            // are written.
            return toJson((MutableComponent) component).toString();
        }

        public static MutableComponent m_130701_(String json) {
            // Unlike Minecraft, the JSON must be an object; a bare string or array throws.
            return fromJson(JsonParser.parseString(json).getAsJsonObject());
        }

        private static JsonObject toJson(MutableComponent c) {
            JsonObject o = new JsonObject();
            if (c.key == null) o.addProperty("text", c.text);
            else o.addProperty("translate", c.key);
            if (c.args.length > 0) {
                JsonArray with = new JsonArray();
                for (Object a : c.args) {
                    if (a instanceof MutableComponent m) with.add(toJson(m));
                    else with.add(String.valueOf(a instanceof Component k ? k.getString() : a));
                }
                o.add("with", with);
            }
            if (c.color != null) o.addProperty("color", c.color);
            if (!c.siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                c.siblings.forEach(s -> extra.add(toJson((MutableComponent) s)));
                o.add("extra", extra);
            }
            return o;
        }

        private static MutableComponent fromJson(JsonObject o) {
            JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) {
                JsonElement a = with.get(i);
                args[i] = a.isJsonObject() ? fromJson(a.getAsJsonObject()) : a.getAsString();
            }
            MutableComponent c = o.has("translate") ? m_237110_(o.get("translate").getAsString(), args)
                    : m_237113_(o.get("text").getAsString());
            if (o.has("color")) c.color = o.get("color").getAsInt();
            if (o.has("extra")) o.getAsJsonArray("extra").forEach(e -> c.m_7220_(fromJson(e.getAsJsonObject())));
            return c;
        }
    }
}
