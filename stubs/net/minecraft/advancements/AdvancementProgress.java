/* Stand-in for Minecraft's AdvancementProgress: which criteria of one advancement a player has. */
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> done = new HashSet<>();

    public AdvancementProgress(Advancement advancement) { this.advancement = advancement; }

    public boolean m_8193_() { return !advancement.criteria.isEmpty() && done.containsAll(advancement.criteria); }

    public Iterable<String> m_8219_() {
        List<String> left = new ArrayList<>(advancement.criteria);
        left.removeAll(done);
        return left;
    }

    /** Stand-in helper: marks a criterion done; false when unknown or already done. */
    public boolean grant(String criterion) { return advancement.criteria.contains(criterion) && done.add(criterion); }
}
