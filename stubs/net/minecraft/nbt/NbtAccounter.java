/* Stand-in for Minecraft's NbtAccounter: counts bytes read and fails past its quota. */
package net.minecraft.nbt;

public class NbtAccounter {
    private final long quota;
    private long usage;

    public NbtAccounter(long quota) {
        this.quota = quota;
    }

    /** accountBytes. */
    public void m_6800_(long bytes) {
        usage += bytes;
        if (usage > quota) throw new RuntimeException("Tried to read NBT tag that was too big; tried to allocate: " + usage + " bytes where max allowed: " + quota);
    }

    public long m_263225_() { return usage; }
}
