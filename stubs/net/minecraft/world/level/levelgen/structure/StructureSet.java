/* Stand-in for Minecraft's StructureSet: structures placed on a grid (one start per cell). */
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;

public record StructureSet(List<StructureSelectionEntry> f_210003_, Grid f_210004_) {
    public record StructureSelectionEntry(Holder<Structure> f_210026_, int weight) {}

    public record Grid(int spacing, int separation, int salt) {
        public ChunkPos startChunk(long seed, int cellX, int cellZ) {
            RandomSource r = RandomSource.m_216335_(seed + salt + cellX * 0x5851F42DL + cellZ * 0x14057B7EF767814FL);
            return new ChunkPos(cellX * spacing + r.m_188503_(spacing - separation), cellZ * spacing + r.m_188503_(spacing - separation));
        }
    }

    /** Stand-in helper: the structure this set tries at a start chunk, by weight. */
    public Holder<Structure> pick(long seed, ChunkPos chunk) {
        int total = f_210003_.stream().mapToInt(StructureSelectionEntry::weight).sum();
        int roll = RandomSource.m_216335_(seed ^ chunk.m_45588_()).m_188503_(total);
        for (StructureSelectionEntry e : f_210003_) if ((roll -= e.weight()) < 0) return e.f_210026_();
        return f_210003_.get(0).f_210026_();
    }
}
