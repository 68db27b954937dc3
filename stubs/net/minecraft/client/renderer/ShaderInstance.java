/*
 * Stand-in for Minecraft's ShaderInstance: reads shaders/core/<name>.json from the resource provider
 * and the vertex and fragment programs it names, keeping their sources and the uniforms the JSON
 * declares; a missing or broken file throws IOException. Nothing is compiled.
 */
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance implements AutoCloseable {
    public final String name;
    public final VertexFormat format;
    public final String vertexSource;
    public final String fragmentSource;
    public final Map<String, Uniform> uniforms = new LinkedHashMap<>();
    public final Uniform f_173320_;
    public final Uniform f_173313_;
    public final Uniform f_173314_;

    /**
     * Unlike Minecraft, this constructor reads no samplers, attributes or blend settings from the
     * JSON and compiles nothing, so a broken vertex or fragment program is not reported here.
     */
    public ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format) throws IOException {
        this.name = id.toString();
        this.format = format;
        JsonObject json;
        try {
            json = JsonParser.parseString(read(provider, new ResourceLocation(id.m_135827_(), "shaders/core/" + id.m_135815_() + ".json"))).getAsJsonObject();
            this.vertexSource = read(provider, program(id, json.get("vertex").getAsString(), ".vsh"));
            this.fragmentSource = read(provider, program(id, json.get("fragment").getAsString(), ".fsh"));
            if (json.has("uniforms")) {
                for (JsonElement e : json.getAsJsonArray("uniforms")) {
                    JsonObject u = e.getAsJsonObject();
                    // The JSON's type field is not read and count defaults to 1. Minecraft
                    // requires both fields.
                    Uniform uniform = new Uniform(u.get("name").getAsString(), u.has("count") ? u.get("count").getAsInt() : 1);
                    if (u.has("values")) {
                        int i = 0;
                        for (JsonElement v : u.getAsJsonArray("values")) {
                            // Values past the uniform's capacity are silently dropped. Minecraft
                            // instead rejects a values list whose length differs from count,
                            // unless it holds a single value.
                            if (i < uniform.m_166761_().capacity()) uniform.m_166761_().put(i++, v.getAsFloat());
                        }
                    }
                    uniforms.put(uniform.name, uniform);
                }
            }
        } catch (JsonParseException | IllegalStateException | NullPointerException | UnsupportedOperationException e) {
            throw new IOException("Invalid shader " + id + ": " + e.getMessage(), e);
        }
        this.f_173320_ = uniforms.get("ChunkOffset");
        this.f_173313_ = uniforms.get("Light0_Direction");
        this.f_173314_ = uniforms.get("Light1_Direction");
    }

    /** A shader of the host's own with the given vec3 uniforms and no sources. */
    public ShaderInstance(String name, VertexFormat format, String... vec3Uniforms) {
        this.name = name;
        this.format = format;
        this.vertexSource = this.fragmentSource = "";
        for (String u : vec3Uniforms) uniforms.put(u, new Uniform(u, 3));
        this.f_173320_ = uniforms.get("ChunkOffset");
        this.f_173313_ = uniforms.get("Light0_Direction");
        this.f_173314_ = uniforms.get("Light1_Direction");
    }

    private static ResourceLocation program(ResourceLocation shader, String name, String extension) {
        ResourceLocation id = name.contains(":") ? new ResourceLocation(name) : new ResourceLocation(shader.m_135827_(), name);
        return new ResourceLocation(id.m_135827_(), "shaders/core/" + id.m_135815_() + extension);
    }

    private static String read(ResourceProvider provider, ResourceLocation id) throws IOException {
        try (InputStream in = provider.open(id)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Does nothing, where Minecraft's close releases the GL program and its shaders.
     */
    @Override
    public void close() {
    }
}
