/* Stand-in for Minecraft's ClientLevel: the client's view of a dimension; blocks come from the server level of that dimension, entities are client copies; sounds and particles are logged. */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientLevel extends Level {
    public final ServerLevel server;
    public final List<String> soundLog = new ArrayList<>();
    public final List<String> particleLog = new ArrayList<>();

    public ClientLevel(ServerLevel server) {
        super(server.m_46472_(), server.m_6042_(), true);
        this.server = server;
    }

    @Override public LevelChunk m_6325_(int x, int z) { return server.m_6325_(x, z); }

    @Override
    public List<Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p) players.add(p);
        return players;
    }

    /** Stand-in helper: drops a client copy at once. */
    public void remove(Entity entity) { entities.remove(entity.m_19879_()); }

    public void setGameTime(long time) { gameTime = time; }

    /**
     * Logs every call, ignoring the excepted player, whereas Minecraft's client plays this sound
     * only when that player is the local one.
     */
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_7785_(x, y, z, sound, source, volume, pitch, false);
    }

    /**
     * Only logs the sound and ignores the delay flag, unlike Minecraft, which plays it.
     */
    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {
        soundLog.add(String.format("%s at %.1f %.1f %.1f volume %.2f pitch %.2f", sound, x, y, z, volume, pitch));
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particleLog.add(String.format("%s at %.1f %.1f %.1f", particle.id(), x, y, z));
    }
}
