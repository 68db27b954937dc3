/* Stand-in for Minecraft's ChunkStatus: the generation stages a chunk passes, in order. */
package net.minecraft.world.level.chunk;

public final class ChunkStatus {
    public static final ChunkStatus f_62320_ = new ChunkStatus("surface");
    public static final ChunkStatus f_62322_ = new ChunkStatus("features");
    private final String name;

    private ChunkStatus(String name) {
        this.name = name;
    }

    @Override public String toString() { return name; }
}
