/* Stand-in for Minecraft's Util: the millisecond clock and a background executor. */
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Util {
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "Worker-Main");
        t.setDaemon(true);
        return t;
    });

    private Util() {
    }

    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }

    public static ExecutorService m_183991_() { return BACKGROUND; }
}
