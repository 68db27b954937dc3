/* Stand-in for Minecraft's MultiBufferSource: hands out a vertex consumer per render type and draws each batch when it ends. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    static BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource(builder);
    }

    /** The given builder serves the first type asked for; every other type gets its own builder until its batch ends. */
    class BufferSource implements MultiBufferSource {
        private final BufferBuilder shared;
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        public BufferSource(BufferBuilder shared) {
            this.shared = shared;
        }

        public VertexConsumer m_6299_(RenderType type) {
            BufferBuilder builder = builders.get(type);
            if (builder == null) {
                builder = builders.containsValue(shared) ? new BufferBuilder(type.bufferSize()) : shared;
                builders.put(type, builder);
            }
            if (!builder.building()) builder.m_166779_(type.m_173186_(), type.m_110508_());
            return builder;
        }

        public void m_109911_() {
            new ArrayList<>(builders.keySet()).forEach(this::m_109912_);
        }

        public void m_109912_(RenderType type) {
            BufferBuilder builder = builders.remove(type);
            if (builder == null || !builder.building()) return;
            try {
                BufferBuilder.RenderedBuffer rendered = builder.m_231168_();
                if (rendered != null) {
                    type.m_110185_();
                    BufferUploader.m_231202_(rendered);
                    type.m_110188_();
                }
            } finally {
                if (builder != shared) builder.free();
            }
        }
    }
}
