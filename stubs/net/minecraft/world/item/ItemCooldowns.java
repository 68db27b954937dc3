/* Stand-in for Minecraft's ItemCooldowns: per-item cooldowns counted in the owner's ticks. */
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tick;

    public void m_41524_(Item item, int ticks) { cooldowns.put(item, new int[]{tick, tick + ticks}); }
    public boolean m_41519_(Item item) { return m_41521_(item, 0) > 0; }

    public float m_41521_(Item item, float partial) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0;
        float total = c[1] - c[0], left = c[1] - (tick + partial);
        return Math.max(0, Math.min(1, left / total));
    }

    public void m_41518_() {
        tick++;
        cooldowns.values().removeIf(c -> c[1] <= tick);
    }
}
