/*
 * Stand-in for Minecraft's RenderType: a named render state with its vertex format, mode, buffer
 * size and whether its quads are sorted on upload; the chunk layers, a GUI colour type and a
 * textured entity type are built in.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final ShaderStateShard BLOCK_SHADER = new ShaderStateShard(GameRenderer::m_172664_);
    /**
     * All four chunk layers share the solid block shader and bind no texture or lightmap;
     * Minecraft gives each layer its own shader and binds the block atlas and lightmap.
     */
    public static final RenderType SOLID = m_173215_("solid", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 1 << 16, true, false,
            CompositeState.m_110628_().m_173292_(BLOCK_SHADER).m_110691_(true));
    public static final RenderType CUTOUT_MIPPED = m_173215_("cutout_mipped", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 1 << 16, true, false,
            CompositeState.m_110628_().m_173292_(BLOCK_SHADER).m_110691_(true));
    public static final RenderType CUTOUT = m_173215_("cutout", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 1 << 16, true, false,
            CompositeState.m_110628_().m_173292_(BLOCK_SHADER).m_110691_(true));
    public static final RenderType TRANSLUCENT = m_173215_("translucent", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 1 << 16, true, true,
            CompositeState.m_110628_().m_173292_(BLOCK_SHADER).m_110685_(f_110139_).m_110691_(true));
    /**
     * Uses the block shader; Minecraft's gui type has its own position-colour shader.
     */
    private static final RenderType GUI = m_173215_("gui", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 1 << 12, false, false,
            CompositeState.m_110628_().m_173292_(BLOCK_SHADER).m_110685_(f_110139_).m_110691_(false));
    private static final Map<ResourceLocation, RenderType> ENTITY = new HashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        // affectsCrumbling is accepted but not kept; Minecraft's RenderType stores it.
        super(name, setup, clear);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.sortOnUpload = sortOnUpload;
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.forEach(RenderStateShard::m_110185_),
                () -> state.shards.forEach(RenderStateShard::m_110188_)) {
        };
    }

    public static List<RenderType> m_110506_() {
        return List.of(SOLID, CUTOUT_MIPPED, CUTOUT, TRANSLUCENT);
    }

    public static RenderType m_285907_() {
        return GUI;
    }

    /** Textured, unculled entity drawing (the stand-in keeps the texture id only as the name). */
    public static RenderType entity(ResourceLocation texture) {
        return ENTITY.computeIfAbsent(texture, t -> m_173215_("entity:" + t, DefaultVertexFormat.ENTITY, VertexFormat.Mode.QUADS, 1 << 12, true, false,
                CompositeState.m_110628_().m_173292_(BLOCK_SHADER).m_110661_(f_110110_).m_110691_(true)));
    }

    public VertexFormat.Mode m_173186_() {
        return mode;
    }

    public VertexFormat m_110508_() {
        return format;
    }

    public int bufferSize() {
        return bufferSize;
    }

    public static final class CompositeState {
        private final List<RenderStateShard> shards = new ArrayList<>();

        public static CompositeState m_110628_() {
            return new CompositeState();
        }

        public CompositeState m_173292_(ShaderStateShard shard) { shards.add(shard); return this; }
        public CompositeState m_110685_(TransparencyStateShard shard) { shards.add(shard); return this; }
        public CompositeState m_110661_(CullStateShard shard) { shards.add(shard); return this; }
        public CompositeState m_110687_(WriteMaskStateShard shard) { shards.add(shard); return this; }
        /**
         * The outline flag is ignored; Minecraft records it to pick the outline type used for
         * glowing entities.
         */
        public CompositeState m_110691_(boolean affectsOutline) { return this; }
    }
}
