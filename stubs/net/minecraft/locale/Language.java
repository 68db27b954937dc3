/* Stand-in for Minecraft's Language: English strings from every assets/<namespace>/lang/en_us.json on the classpath, plus a few of the game's own. */
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class Language {
    private static Language instance;
    /**
     * Only these four game strings are built in, while Minecraft's default language holds its
     * whole English table, so any other game key comes back unchanged unless a classpath
     * en_us.json supplies it.
     */
    private final Map<String, String> strings = new HashMap<>(Map.of("gui.done", "Done", "gui.back", "Back",
            "gui.cancel", "Cancel", "narrator.select", "Selected: %s"));

    public static Language m_128107_() {
        if (instance == null) instance = new Language();
        return instance;
    }

    private Language() {
        ClassLoader loader = Language.class.getClassLoader();
        List<String> files = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("assets"))) {
                if (url.getProtocol().equals("jar")) {
                    ((JarURLConnection) url.openConnection()).getJarFile().stream().map(e -> e.getName())
                            .filter(n -> n.matches("assets/[^/]+/lang/en_us\\.json")).forEach(files::add);
                } else {
                    try (Stream<Path> dirs = Files.list(Path.of(url.toURI()))) {
                        dirs.forEach(d -> files.add("assets/" + d.getFileName() + "/lang/en_us.json"));
                    }
                }
            }
            for (String file : files) {
                for (URL url : Collections.list(loader.getResources(file))) {
                    try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : json.entrySet()) strings.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the language files", e);
        }
    }

    public String m_6834_(String key) {
        return strings.getOrDefault(key, key);
    }
}
