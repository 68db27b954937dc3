/* Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf (sharing the wrapped buffer's bytes) with Minecraft's
   VarInt, string, id, position, NBT, component and collection codecs. */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.DuplicatedByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        // Minecraft's version passes its reader and writer indices through to the source, while
        // this duplicate keeps its own, so reading or writing here does not move the source's
        // indices.
        super(source);
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new DecoderException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130070_(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // Minecraft also rejects strings longer than 32767 characters, while this checks only the
        // UTF-8 byte count, so 40000 ASCII characters (40000 bytes) pass here.
        if (bytes.length > 32767 * 3) throw new EncoderException("String too big (was " + bytes.length + " bytes encoded)");
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String m_130136_(int maxChars) {
        int len = m_130242_();
        if (len > maxChars * 3 || len < 0) throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + maxChars * 3 + ")");
        if (len > readableBytes()) throw new DecoderException("Not enough bytes in buffer, expected " + len + ", but got " + readableBytes());
        String s = toString(readerIndex(), len, StandardCharsets.UTF_8);
        skipBytes(len);
        if (s.length() > maxChars) throw new DecoderException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxChars + ")");
        return s;
    }

    public String m_130277_() { return m_130136_(32767); }

    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }

    public ResourceLocation m_130281_() {
        String s = m_130136_(32767);
        ResourceLocation id = ResourceLocation.m_135820_(s);
        if (id == null) throw new DecoderException("Bad resource location: " + s);
        return id;
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        writeLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() {
        long packed = readLong();
        return new BlockPos(BlockPos.m_121983_(packed), BlockPos.m_122008_(packed), BlockPos.m_122015_(packed));
    }

    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public byte[] m_130101_(int max) {
        int len = m_130242_();
        if (len < 0 || len > max) throw new DecoderException("ByteArray with size " + len + " is bigger than allowed " + max);
        if (len > readableBytes()) throw new DecoderException("Not enough bytes in buffer, expected " + len + ", but got " + readableBytes());
        byte[] bytes = new byte[len];
        readBytes(bytes);
        return bytes;
    }

    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        try {
            CompoundTag.writeRoot(tag, new ByteBufOutputStream(this));
        } catch (IOException e) {
            throw new EncoderException(e);
        }
        return this;
    }

    public CompoundTag m_130081_(NbtAccounter accounter) {
        try {
            return CompoundTag.readRoot(new ByteBufInputStream(this), accounter);
        } catch (IOException | RuntimeException e) {
            // Minecraft's readNbt wraps only IOException, and as an EncoderException; here a quota
            // overrun or a bad type also arrives as a DecoderException.
            throw new DecoderException(e);
        }
    }

    public FriendlyByteBuf m_130083_(Component component) { return m_130070_(Component.Serializer.m_130703_(component)); }

    public Component m_130238_() { return Component.Serializer.m_130701_(m_130136_(262144)); }

    public <T> void m_236821_(T value, Writer<T> writer) {
        writeBoolean(value != null);
        if (value != null) writer.accept(this, value);
    }

    public <T> T m_236868_(Reader<T> reader) { return readBoolean() ? reader.apply(this) : null; }

    public <T> void m_236828_(Collection<T> values, Writer<T> writer) {
        m_130130_(values.size());
        for (T v : values) writer.accept(this, v);
    }

    public <T> List<T> m_236845_(Reader<T> reader) {
        int n = m_130242_();
        List<T> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add(reader.apply(this));
        return out;
    }

    public <K, V> void m_236831_(Map<K, V> map, Writer<K> keys, Writer<V> values) {
        m_130130_(map.size());
        map.forEach((k, v) -> {
            keys.accept(this, k);
            values.accept(this, v);
        });
    }

    public <K, V> Map<K, V> m_236847_(Reader<K> keys, Reader<V> values) {
        int n = m_130242_();
        Map<K, V> out = new HashMap<>();
        for (int i = 0; i < n; i++) out.put(keys.apply(this), values.apply(this));
        return out;
    }

    @FunctionalInterface
    public interface Writer<T> extends BiConsumer<FriendlyByteBuf, T> {
    }

    @FunctionalInterface
    public interface Reader<T> extends Function<FriendlyByteBuf, T> {
    }
}
