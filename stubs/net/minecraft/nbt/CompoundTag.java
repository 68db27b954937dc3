/* Stand-in for Minecraft's CompoundTag: named NBT values, with NBT's binary form and its size in bytes. */
package net.minecraft.nbt;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public byte m_7060_() { return 10; }

    public void m_128405_(String key, int v) { values.put(key, v); }

    public void m_128359_(String key, String v) { values.put(key, Objects.requireNonNull(v)); }

    public void m_128385_(String key, int[] v) { values.put(key, v); }

    /** put: a CompoundTag, ListTag or another NBT value. */
    public void m_128365_(String key, Object v) {
        // Minecraft's put takes a Tag and returns the tag it replaced; this one takes a plain Java
        // value, returns nothing, and throws IllegalArgumentException for a value that is not an
        // NBT type.
        Tag.typeOf(v);
        values.put(key, v);
    }

    public boolean m_128441_(String key) { return values.containsKey(key); }

    /** contains with a type: 99 accepts any number. */
    public boolean m_128425_(String key, int type) {
        Object v = values.get(key);
        if (v == null) return false;
        byte t = Tag.typeOf(v);
        return t == type || type == 99 && t >= 1 && t <= 6;
    }

    public int m_128451_(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }

    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }

    public int[] m_128465_(String key) { return values.get(key) instanceof int[] a ? a : new int[0]; }

    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public void m_128473_(String key) { values.remove(key); }

    public CompoundTag m_6426_() {
        CompoundTag t = new CompoundTag();
        values.forEach((k, v) -> t.values.put(k, Tag.copy(v)));
        return t;
    }

    /** sizeInBytes: the length of this tag's binary form, which is also what an accounter counts reading it. */
    public int m_263179_() {
        // This gives the length of the binary form, while Minecraft's sizeInBytes is an in-memory
        // estimate per entry, so sizes and accounter limits here do not match the game's.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            write(new DataOutputStream(bytes));
            return bytes.size();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            out.writeByte(Tag.typeOf(e.getValue()));
            out.writeUTF(e.getKey());
            Tag.write(e.getValue(), out);
        }
        out.writeByte(0);
    }

    static CompoundTag read(DataInput in, int depth, NbtAccounter accounter) throws IOException {
        CompoundTag t = new CompoundTag();
        accounter.m_6800_(1);
        for (byte type; (type = in.readByte()) != 0; ) {
            String key = in.readUTF();
            accounter.m_6800_(1 + Tag.utfLength(key));
            t.values.put(key, Tag.read(type, in, depth + 1, accounter));
        }
        return t;
    }

    /** A root compound in NBT's binary form (type 10, empty name); null as type 0. */
    public static void writeRoot(CompoundTag tag, DataOutput out) throws IOException {
        if (tag == null) {
            out.writeByte(0);
            return;
        }
        out.writeByte(10);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag readRoot(DataInput in, NbtAccounter accounter) throws IOException {
        byte type = in.readByte();
        if (type == 0) return null;
        if (type != 10) throw new IOException("Root tag must be a compound");
        in.readUTF();
        return read(in, 0, accounter);
    }

    static boolean same(Object a, Object b) {
        if (a instanceof List<?> x && b instanceof List<?> y) {
            if (x.size() != y.size()) return false;
            for (int i = 0; i < x.size(); i++) if (!same(x.get(i), y.get(i))) return false;
            return true;
        }
        return Arrays.deepEquals(new Object[]{a}, new Object[]{b});
    }

    static String show(Object v) {
        // Unlike Minecraft's SNBT, numbers get no type suffix and keys are never quoted, so a byte
        // 1 and an int 1 print the same.
        if (v instanceof String s) return '"' + s + '"';
        if (v instanceof int[] a) return Arrays.toString(a);
        if (v instanceof long[] a) return Arrays.toString(a);
        if (v instanceof byte[] a) return Arrays.toString(a);
        return String.valueOf(v);
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof CompoundTag c) || !c.values.keySet().equals(values.keySet())) return false;
        for (String k : values.keySet()) if (!same(values.get(k), c.values.get(k))) return false;
        return true;
    }

    @Override public int hashCode() { return values.keySet().hashCode(); }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        values.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(show(v)));
        return b.append('}').toString();
    }
}
