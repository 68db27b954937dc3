/* Stand-in for Minecraft's MinecraftServer: the integrated server; an Executor whose task queue runs on its tick, with the three levels, the players and the advancements. */
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer implements Executor {
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    public final List<ServerPlayer> players = new ArrayList<>();
    /** Set by the host. */
    public ResourceManager resources;

    public MinecraftServer(long seed) {
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, new DimensionType(-64, 384, 384, false), seed));
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_, new DimensionType(0, 256, 128, true), seed));
        levels.put(Level.f_46430_, new ServerLevel(this, Level.f_46430_, new DimensionType(0, 256, 256, false), seed));
    }

    @Override public void execute(Runnable task) { tasks.add(task); }
    public <V> CompletableFuture<V> m_18691_(Supplier<V> task) { return CompletableFuture.supplyAsync(task, this); }
    public boolean m_18695_() { return Thread.currentThread() == thread; }
    public boolean m_130010_() { return true; }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public ServerAdvancementManager m_129889_() { return advancements; }
    public ResourceManager m_177941_() { return resources; }

    /** One server tick: queued tasks, then START, every level's entities, END. */
    public void tickServer() {
        runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) level.tickEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Runs the queued tasks (packets already received) now, as a later packet from the same player would find them done. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
