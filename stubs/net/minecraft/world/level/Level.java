/* Stand-in for Minecraft's Level: one dimension's blocks (kept in chunks), entities, game time and random; ServerLevel and ClientLevel extend it. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> f_46429_ = key("the_nether");
    public static final ResourceKey<Level> f_46430_ = key("the_end");

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean client) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.f_46443_ = client;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation(path));
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public DimensionType m_6042_() { return dimensionType; }
    public RegistryAccess m_9598_() { return RegistryAccess.BUILTIN; }
    public long m_46467_() { return gameTime; }
    @Override public int m_141937_() { return dimensionType.minY; }
    @Override public int m_141928_() { return dimensionType.height; }

    public abstract LevelChunk m_6325_(int chunkX, int chunkZ);
    public LevelChunk m_46865_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Outside build height this gives plain air, where Minecraft gives void air.
        return m_151570_(pos) ? Blocks.f_50016_.m_49966_() : m_46865_(pos).m_8055_(pos);
    }

    @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return m_151570_(pos) ? null : m_46865_(pos).m_7702_(pos); }

    /**
     * Flags are ignored, so no neighbour updates or client sync happen, and true comes back even
     * when the state is unchanged; Minecraft returns false then.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        m_46865_(pos).m_6978_(pos, state, false);
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /** One above the highest block that is not air in the column (the type is not told apart here). */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            if (!m_8055_(p.m_122178_(x, y, z)).m_60795_()) return y + 1;
        }
        return m_141937_();
    }

    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    public Entity m_6815_(int id) { return entities.get(id); }
    public Iterable<Entity> entities() { return new ArrayList<>(entities.values()); }
    public abstract List<? extends Player> m_6907_();

    /**
     * Only living entities are kept and spectators are not skipped here; Minecraft filters out
     * spectators instead.
     */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && e.m_6084_() && e.m_20191_().intersects(box)) found.add(type.cast(e));
        }
        return found;
    }

    /** Stand-in helper: ticks every entity once and drops the removed ones; returns those dropped. */
    public List<Entity> tickEntities() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities.values())) {
            if (!e.m_213877_()) e.m_8119_();
        }
        List<Entity> gone = new ArrayList<>();
        entities.values().removeIf(e -> e.m_213877_() && gone.add(e));
        return gone;
    }

    /**
     * These three do nothing here; Minecraft plays the sound or shows the particle.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {}
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
}
