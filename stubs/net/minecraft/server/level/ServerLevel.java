/* Stand-in for Minecraft's ServerLevel: a server dimension whose chunks are generated on first access; its sounds and particles reach its client twin. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import stubhost.WorldGen;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private StructureManager structureManager;
    /** The client level showing this dimension, if any (set by the host). */
    public ClientLevel twin;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, long seed) {
        super(dimension, type, false);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, WorldGen.generator(dimension, seed));
    }

    public MinecraftServer m_7654_() { return server; }
    public ServerChunkCache m_7726_() { return chunkSource; }
    public long m_7328_() { return seed; }
    public int m_143344_() { return m_6042_().f_63865_(); }
    public int m_5736_() { return chunkSource.m_8481_().m_6337_(); }
    public StructureTemplateManager m_215082_() { return WorldGen.templates(); }

    public com.mojang.datafixers.util.Pair<net.minecraft.core.BlockPos, net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome>> m_215069_(
            java.util.function.Predicate<net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome>> biome, net.minecraft.core.BlockPos pos, int radius, int hStep, int vStep) {
        return WorldGen.findClosestBiome(this, biome, pos, radius, hStep, vStep);
    }

    public StructureManager m_215010_() {
        if (structureManager == null) structureManager = WorldGen.structureManager(this);
        return structureManager;
    }

    /**
     * Chunks generated here stay in the map for the level's whole life, with no unloading, tickets
     * or saving as in Minecraft.
     */
    @Override
    public LevelChunk m_6325_(int x, int z) {
        long key = ChunkPos.m_45589_(x, z);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = WorldGen.generate(this, new ChunkPos(x, z));
            chunks.put(key, chunk);
        }
        return chunk;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    /**
     * The excepted player, the distance limit and the other players are ignored: the sound goes
     * only to the twin client level, where Minecraft sends it to each nearby player but the
     * excepted one.
     */
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (twin != null) twin.m_7785_(x, y, z, sound, source, volume, pitch, false);
    }

    /** Stand-in helper: takes an entity out of this level without removing it (dimension change). */
    public void forget(Entity entity) { entities.remove(entity.m_19879_()); }
}
