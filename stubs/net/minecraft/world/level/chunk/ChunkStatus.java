/* Stand-in for Minecraft's ChunkStatus: generation stages. */
package net.minecraft.world.level.chunk;

public final class ChunkStatus {
    public static final ChunkStatus f_62320_ = new ChunkStatus(), f_62322_ = new ChunkStatus();
}
