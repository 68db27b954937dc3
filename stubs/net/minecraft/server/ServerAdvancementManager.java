/* Stand-in for Minecraft's ServerAdvancementManager: the advancements read from data/<namespace>/advancements/*.json on the classpath. */
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    /**
     * Only the criterion names of each file are kept, and they are read once here from the
     * classpath; Minecraft parses parent, display, rewards and requirements too and reloads them
     * with each data-pack reload.
     */
    public ServerAdvancementManager() {
        try {
            for (String name : listJson()) {
                String[] parts = name.split("/", 4); // data, namespace, advancements, path.json
                if (parts.length < 4 || !parts[2].equals("advancements")) continue;
                ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
                try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    List<String> criteria = new ArrayList<>(json.has("criteria") ? json.getAsJsonObject("criteria").keySet() : List.of());
                    advancements.put(id, new Advancement(id, criteria));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not read advancements", e);
        }
    }

    private List<String> listJson() throws IOException {
        List<String> names = new ArrayList<>();
        for (URL root : java.util.Collections.list(getClass().getClassLoader().getResources("data"))) {
            if (root.getProtocol().equals("file")) {
                Path base = Path.of(java.net.URI.create(root.toString())).getParent();
                try (Stream<Path> files = Files.walk(base.resolve("data"))) {
                    files.filter(p -> p.toString().endsWith(".json")).forEach(p -> names.add(base.relativize(p).toString().replace('\\', '/')));
                }
            } else if (root.getProtocol().equals("jar")) {
                var jar = ((JarURLConnection) root.openConnection()).getJarFile();
                jar.stream().map(e -> e.getName()).filter(n -> n.startsWith("data/") && n.endsWith(".json")).forEach(names::add);
            }
        }
        return names;
    }

    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }
}
