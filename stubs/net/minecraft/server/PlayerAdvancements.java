/* Stand-in for Minecraft's PlayerAdvancements: one player's progress per advancement; awarding the last criterion tells the player. */
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress p = m_135996_(advancement);
        boolean wasDone = p.m_8193_();
        if (!p.grant(criterion)) return false;
        // Finishing an advancement here only adds a line to this player's own messages; Minecraft
        // also grants rewards and announces it to all players as display and game rules allow.
        if (!wasDone && p.m_8193_()) player.messages.add("[advancement] " + player.name + " has made the advancement " + advancement.m_138327_());
        return true;
    }
}
