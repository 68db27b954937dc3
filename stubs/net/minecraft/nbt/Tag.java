/* Stand-in for Minecraft's Tag: NBT values. Compounds and lists hold plain Java values (Byte, Short, Integer, Long, Float,
   Double, byte[], String, ListTag, CompoundTag, int[], long[]); this class reads and writes them in NBT's binary form. */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte m_7060_();

    static byte typeOf(Object v) {
        if (v instanceof Byte) return 1;
        if (v instanceof Short) return 2;
        if (v instanceof Integer) return 3;
        if (v instanceof Long) return 4;
        if (v instanceof Float) return 5;
        if (v instanceof Double) return 6;
        if (v instanceof byte[]) return 7;
        if (v instanceof String) return 8;
        if (v instanceof ListTag) return 9;
        if (v instanceof CompoundTag) return 10;
        if (v instanceof int[]) return 11;
        if (v instanceof long[]) return 12;
        throw new IllegalArgumentException("Not an NBT value: " + v);
    }

    static void write(Object v, DataOutput out) throws IOException {
        switch (typeOf(v)) {
            case 1 -> out.writeByte((Byte) v);
            case 2 -> out.writeShort((Short) v);
            case 3 -> out.writeInt((Integer) v);
            case 4 -> out.writeLong((Long) v);
            case 5 -> out.writeFloat((Float) v);
            case 6 -> out.writeDouble((Double) v);
            case 7 -> { out.writeInt(((byte[]) v).length); out.write((byte[]) v); }
            case 8 -> out.writeUTF((String) v);
            case 9 -> ((ListTag) v).write(out);
            case 10 -> ((CompoundTag) v).write(out);
            case 11 -> { out.writeInt(((int[]) v).length); for (int i : (int[]) v) out.writeInt(i); }
            default -> { out.writeInt(((long[]) v).length); for (long l : (long[]) v) out.writeLong(l); }
        }
    }

    static Object read(byte type, DataInput in, int depth, NbtAccounter accounter) throws IOException {
        if (depth > 512) throw new IOException("NBT tag too deep");
        // Minecraft charges its accounter an in-memory estimate for each tag, while this charges
        // binary sizes (1 for a byte, 4 for an int, 2 for a string's length prefix before its UTF
        // bytes), so quotas here are not comparable with the game's.
        accounter.m_6800_(type == 1 ? 1 : type == 2 ? 2 : type == 3 || type == 5 ? 4 : type == 4 || type == 6 ? 8 : type == 8 ? 2 : type == 9 ? 5 : type == 10 ? 0 : 4);
        switch (type) {
            case 1: return in.readByte();
            case 2: return in.readShort();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 6: return in.readDouble();
            case 7: { int n = in.readInt(); accounter.m_6800_(n); byte[] b = new byte[n]; in.readFully(b); return b; }
            case 8: { String s = in.readUTF(); accounter.m_6800_(utfLength(s) - 2); return s; }
            case 9: return ListTag.read(in, depth, accounter);
            case 10: return CompoundTag.read(in, depth, accounter);
            case 11: { int n = in.readInt(); accounter.m_6800_(4L * n); int[] a = new int[n]; for (int i = 0; i < n; i++) a[i] = in.readInt(); return a; }
            case 12: { int n = in.readInt(); accounter.m_6800_(8L * n); long[] a = new long[n]; for (int i = 0; i < n; i++) a[i] = in.readLong(); return a; }
            default: throw new IOException("Bad NBT type " + type);
        }
    }

    /** Bytes of a string in NBT's binary form (length prefix included). */
    static int utfLength(String s) {
        int n = 2;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            n += c >= 1 && c < 0x80 ? 1 : c < 0x800 ? 2 : 3;
        }
        return n;
    }

    static Object copy(Object v) {
        if (v instanceof CompoundTag c) return c.m_6426_();
        if (v instanceof ListTag l) return l.copy();
        if (v instanceof byte[] b) return b.clone();
        if (v instanceof int[] a) return a.clone();
        if (v instanceof long[] a) return a.clone();
        return v;
    }
}
