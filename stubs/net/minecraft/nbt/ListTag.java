/* Stand-in for Minecraft's ListTag: NBT values of one type in order. */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Object> values = new ArrayList<>();

    public byte m_7060_() { return 9; }

    public boolean add(Object value) {
        // Minecraft's add throws UnsupportedOperationException when the type does not match; this
        // one returns false and leaves the list unchanged.
        if (!values.isEmpty() && Tag.typeOf(value) != Tag.typeOf(values.get(0))) return false;
        Tag.typeOf(value);
        return values.add(value);
    }

    public Object get(int i) { return values.get(i); }

    public int size() { return values.size(); }

    public ListTag copy() {
        ListTag t = new ListTag();
        for (Object v : values) t.values.add(Tag.copy(v));
        return t;
    }

    void write(DataOutput out) throws IOException {
        out.writeByte(values.isEmpty() ? 0 : Tag.typeOf(values.get(0)));
        out.writeInt(values.size());
        for (Object v : values) Tag.write(v, out);
    }

    static ListTag read(DataInput in, int depth, NbtAccounter accounter) throws IOException {
        byte type = in.readByte();
        int n = in.readInt();
        if (type == 0 && n > 0) throw new IOException("Missing type on ListTag");
        ListTag t = new ListTag();
        for (int i = 0; i < n; i++) t.values.add(Tag.read(type, in, depth + 1, accounter));
        return t;
    }

    @Override public boolean equals(Object o) { return o instanceof ListTag l && CompoundTag.same(values, l.values); }

    @Override public int hashCode() { return values.size(); }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (Object v : values) b.append(b.length() > 1 ? "," : "").append(CompoundTag.show(v));
        return b.append(']').toString();
    }
}
