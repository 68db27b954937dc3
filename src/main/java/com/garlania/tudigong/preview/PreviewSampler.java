/*
 * Serves per-player preview requests. It validates the request, cancels that player's previous
 * job, serves results from a per-server cache, or runs PreviewCapture on a single background
 * thread. Completion is handled on the server's executor. There, stale jobs are dropped, non-empty
 * results are cached, and the player is answered. The answer carries the player's request number,
 * and an empty answer means no preview. State for each server lives in SERVERS and holds the
 * running job per player UUID and a cache of up to 24 results. That cache is emptied whenever the
 * server's resource manager changes. A shared check aborts a capture on deadline, cancellation,
 * shutdown, player loss or a resource change.
 */
package com.garlania.tudigong.preview;

import com.mojang.logging.LogUtils;
import com.garlania.tudigong.TDGConfig;
import com.garlania.tudigong.entity.TudiGongEntity;
import com.garlania.tudigong.network.TDGPacketHandler;
import com.garlania.tudigong.network.packet.client.PreviewData;
import com.garlania.tudigong.network.packet.server.RequestPreview;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class PreviewSampler {
    private static final long MAX_CAPTURE_SECONDS = 12;

    /**
     * The structure flag keeps a structure and a biome with the same id apart in the cache.
     */
    private record Key(ResourceLocation dimension, ResourceLocation id, boolean structure) {}

    private static final class ServerPreviews {
        final Map<UUID, PreviewSampler> active = new HashMap<>();
        /**
         * Access-ordered, so get moves an entry to the end and the first key is always the least
         * recently used.
         */
        final LinkedHashMap<Key, PreviewData> cache = new LinkedHashMap<>(16, 0.75F, true);
        ResourceManager resources;
    }

    /**
     * Weak keys let a server's state go once that server is no longer referenced.
     */
    private static final Map<MinecraftServer, ServerPreviews> SERVERS =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * One thread and a queue of 8. A further submission while the thread is busy and the queue is
     * full is rejected and answered with an empty preview.
     */
    private static final ThreadPoolExecutor WORKER = new ThreadPoolExecutor(
            1, 1, 0L, TimeUnit.SECONDS, new ArrayBlockingQueue<>(8),
            task -> {
                Thread thread = new Thread(task, "TuDi preview");
                thread.setDaemon(true);
                return thread;
            });

    /**
     * The client's request number, echoed in replies and required to match for a cancel to take
     * effect.
     */
    private final int request;
    private final CompletableFuture<PreviewData> result = new CompletableFuture<>();

    private PreviewSampler(int request) {
        this.request = request;
    }

    public static void handle(ServerPlayer player, RequestPreview packet) {
        var server = player.f_8924_;
        var previews = SERVERS.computeIfAbsent(server, ignored -> new ServerPreviews());
        UUID uuid = player.m_20148_();
        var current = previews.active.get(uuid);
        if (packet.cancel()) {
            // Only a cancel for the job now running counts. A late cancel for an older request
            // does nothing.
            if (current != null && current.request == packet.request()) {
                previews.active.remove(uuid);
                current.cancel();
            }
            return;
        }

        // && binds tighter than ||, so the blacklist applies only to structure requests, matched
        // on the resource's string form.
        if (!(player.m_9236_().m_6815_(packet.npc()) instanceof TudiGongEntity npc)
                || !npc.acceptsSearch(player)
                || packet.structure()
                && TDGConfig.STRUCTURE_BLACKLIST.get().contains(packet.resource().toString())) {
            reply(player, packet.request(), null);
            return;
        }

        if (current != null) {
            previews.active.remove(uuid);
            current.cancel();
        }
        var resources = server.m_177941_();
        // Compared by identity: a different manager instance makes every cached preview invalid.
        if (previews.resources != resources) {
            previews.cache.clear();
            previews.resources = resources;
        }

        var level = chooseLevel(player, packet);
        if (level == null) {
            reply(player, packet.request(), null);
            return;
        }
        var key = new Key(level.m_46472_().m_135782_(), packet.resource(), packet.structure());
        var cached = previews.cache.get(key);
        if (cached != null) {
            reply(player, packet.request(), cached);
            return;
        }

        var job = new PreviewSampler(packet.request());
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(MAX_CAPTURE_SECONDS);
        Runnable check = () -> {
            // Subtracting before comparing keeps the deadline test correct even if nanoTime wraps.
            // The job counts as done once cancelled, timed out or completed.
            if (job.result.isDone() || !server.m_130010_() || System.nanoTime() - deadline >= 0L) {
                throw new CancellationException();
            }
            // The player and resource-manager tests run only while server.m_18695_() holds.
            if (server.m_18695_() && (player.m_213877_() || player.m_9232_() || server.m_177941_() != resources)) {
                throw new CancellationException();
            }
        };
        Runnable task = () -> {
            try {
                // Checked first so a job cancelled or expired while queued stops before any
                // capture work.
                check.run();
                job.result.complete(PreviewCapture.capture(level, packet.resource(), packet.structure(), check));
            } catch (RuntimeException failure) {
                job.result.completeExceptionally(failure);
            } catch (Error failure) {
                job.result.completeExceptionally(failure);
                // Errors are recorded on the future and then rethrown.
                throw failure;
            }
        };
        previews.active.put(uuid, job);
        // orTimeout fails the future after 12 seconds even if the worker is still running. If the
        // task is still queued, it is then removed so it never starts.
        job.result.orTimeout(MAX_CAPTURE_SECONDS, TimeUnit.SECONDS)
                .whenComplete((data, error) -> WORKER.remove(task))
                .whenCompleteAsync((data, error) -> {
                    // remove(uuid, job) succeeds only if this job is still the player's active
                    // one. A cancel or newer request has already removed it, so such results get
                    // no reply.
                    if (!previews.active.remove(uuid, job) || player.m_213877_() || player.m_9232_()) {
                        return;
                    }
                    Throwable cause = error;
                    // Unwraps nested CompletionException layers so the real cause is tested and
                    // logged.
                    while (cause instanceof CompletionException
                            && cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    // Cancellations and timeouts are expected outcomes and are not logged.
                    if (cause != null && !(cause instanceof CancellationException)
                            && !(cause instanceof TimeoutException)) {
                        LogUtils.getLogger().warn("Could not build preview for {}",
                                packet.resource(), cause);
                    }
                    // A result built under an older resource manager is neither cached nor sent.
                    if (server.m_177941_() != resources) {
                        reply(player, job.request, null);
                        return;
                    }
                    if (data != null && !data.isEmpty()) {
                        previews.cache.put(key, data);
                        // After an insert makes 25 entries, the least recently used one is
                        // evicted.
                        if (previews.cache.size() > 24) {
                            var oldest = previews.cache.keySet().iterator();
                            oldest.next();
                            oldest.remove();
                        }
                    }
                    reply(player, job.request, data);
                }, server);
        try {
            WORKER.execute(task);
        } catch (RejectedExecutionException busy) {
            // Completing with null runs the same completion chain, so a busy worker yields an
            // empty reply.
            job.result.complete(null);
        }
    }

    private void cancel() {
        result.cancel(false);
    }

    private static ServerLevel chooseLevel(ServerPlayer player, RequestPreview packet) {
        var registry = player.m_9236_().m_9598_();
        // Exactly one of target and biome is looked up, depending on the request kind. An unknown
        // id leaves both null.
        Structure target = packet.structure()
                ? registry.m_175515_(Registries.f_256944_).m_7745_(packet.resource()) : null;
        var biome = packet.structure() ? null
                : registry.m_175515_(Registries.f_256952_).m_7745_(packet.resource());
        if (target == null && biome == null) {
            return null;
        }
        // A level matches when any biome holder streamed from its chunk source chain is in the
        // structure's biome set, or is the requested biome itself.
        Predicate<ServerLevel> matches = level -> level.m_7726_().m_8481_()
                .m_62218_().m_207840_().stream().anyMatch(candidate ->
                        target != null ? target.m_226559_().m_203333_(candidate)
                                : candidate.m_203334_() == biome);
        if (matches.test(player.m_284548_())) {
            return player.m_284548_();
        }
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            if (matches.test(level)) {
                return level;
            }
        }
        // Falls back to the player's level when no level matches.
        return player.m_284548_();
    }

    private static void reply(ServerPlayer player, int request, PreviewData data) {
        // Cached data is re-stamped with the current request number. Null or empty data becomes
        // PreviewData.empty.
        TDGPacketHandler.sendToPlayer(data == null || data.isEmpty()
                ? PreviewData.empty(request) : data.withRequest(request), player);
    }
}
