/*
 * Carries a block-region preview to the client: a biome id, box dimensions, a palette of state
 * ids, GZIP-compressed packed positions with palette indices, and block-entity tags.
 * compressBlocks builds the byte payload from sorted packed positions. decode checks every field
 * against the MAX_ limits and inflates the blocks once, so a corrupt payload becomes
 * empty(request). execute then hands the result to an open PreviewScreen, and the request value
 * survives even when the data collapses to empty.
 */
package com.garlania.tudigong.network.packet.client;

import com.garlania.tudigong.client.screen.PreviewScreen;
import com.garlania.tudigong.network.BasePacket;

import io.netty.handler.codec.DecoderException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public record PreviewData(int request, ResourceLocation biomeId, int width, int height, int depth,
                          int blockCount, int[] paletteStateIds, byte[] compressedBlocks,
                          List<CompoundTag> blockEntities) implements BasePacket {
    /**
     * Limits shared by decode, isEmpty and validSize; MAX_SPAN stays below 1024 so each coordinate
     * fits the 10 bits that pack gives it.
     */
    public static final int MAX_SPAN = 224;
    public static final int MAX_BLOCKS = 110_000;
    public static final int MAX_PALETTE = 4_096;
    public static final int MAX_COMPRESSED_BYTES = 600 * 1024;
    public static final int MAX_BLOCK_ENTITIES = 256;
    public static final int MAX_ENTITY_NBT = 16 * 1024;
    public static final int MAX_TOTAL_NBT = 384 * 1024;
    public static final ResourceLocation DEFAULT_BIOME = new ResourceLocation("plains");

    /**
     * All sizes are zero, which validSize accepts and isEmpty reports as empty; encode sends this
     * form as the default biome plus zeros.
     */
    public static PreviewData empty(int request) {
        return new PreviewData(request, DEFAULT_BIOME, 0, 0, 0, 0, new int[0], new byte[0], List.of());
    }

    /**
     * Same payload under a new request value; the arrays and the list are shared with this
     * instance, not copied.
     */
    public PreviewData withRequest(int newRequest) {
        return new PreviewData(newRequest, biomeId, width, height, depth, blockCount, paletteStateIds, compressedBlocks, blockEntities);
    }

    /**
     * True for the zero-sized form and for any instance whose sizes or byte lengths break the
     * limits, so encode and decodeBlocks treat both cases alike.
     */
    public boolean isEmpty() {
        return !validSize(width, height, depth, blockCount) || blockCount == 0 ||
                paletteStateIds.length == 0 || paletteStateIds.length > MAX_PALETTE ||
                compressedBlocks.length == 0 || compressedBlocks.length > MAX_COMPRESSED_BYTES;
    }

    // Packs three 10-bit coordinates into one int.
    public static int pack(int x, int y, int z) {
        // Inputs must be 0 to 1023, because higher bits are dropped. z takes the top bits, so
        // ascending packed values order by z, then y, then x; pack(1, 2, 3) = 1 + 2048 + 3145728 =
        // 3147777, and every result is below 1 << 30.
        return x & 1023 | (y & 1023) << 10 | (z & 1023) << 20;
    }

    public static int unpackX(int packed) { return packed & 1023; }

    /**
     * Packed values are non-negative, so the arithmetic shift brings in no sign bits.
     */
    public static int unpackY(int packed) { return packed >> 10 & 1023; }

    public static int unpackZ(int packed) { return packed >> 20 & 1023; }

    // Writes delta-encoded positions with their palette indices, GZIP-compressed.
    public static byte[] compressBlocks(int[] packedPositions, int[] paletteIndices, int count) throws IOException {
        // Positions must be strictly ascending with no repeats, because decodeBlocks rejects a
        // negative delta or a repeated one. Each index must be below the palette length, and only
        // the first count entries are read.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(Math.max(256, count * 2));
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes); DataOutputStream out = new DataOutputStream(gzip)) {
            int previousPosition = 0;
            for (int i = 0; i < count; i++) {
                int position = packedPositions[i];
                // Neighbouring positions in a dense region differ by little, so deltas usually
                // need fewer VarInt bytes than absolute values would.
                writeVarInt(out, position - previousPosition);
                previousPosition = position;
                writeVarInt(out, paletteIndices[i]);
            }
        }
        // Read only after the try block has closed the streams, since closing the GZIP stream
        // writes its trailer.
        return bytes.toByteArray();
    }

    /**
     * Parallel arrays: positions[i] is a packed position and states[i] is its palette index; both
     * are empty on any failure.
     */
    public record DecodedBlocks(int[] positions, int[] states) {}

    public DecodedBlocks decodeBlocks() {
        // Requires a bare 10-byte GZIP header (magic, deflate, no flags) and an 8-byte trailer.
        if (isEmpty() || compressedBlocks.length < 18 || (compressedBlocks[0] & 255) != 31 || (compressedBlocks[1] & 255) != 139 || compressedBlocks[2] != 8 || compressedBlocks[3] != 0) {
            return new DecodedBlocks(new int[0], new int[0]);
        }

        // The deflate data sits between the 10-byte header and the 8-byte trailer.
        int deflateLength = compressedBlocks.length - 18;
        // GZIP stores the CRC32 and then the uncompressed size, little-endian, in the last eight
        // bytes.
        ByteBuffer trailer = ByteBuffer.wrap(compressedBlocks, compressedBlocks.length - 8, 8).order(ByteOrder.LITTLE_ENDIAN);
        int expectedCrc = trailer.getInt();
        int expectedSize = trailer.getInt();
        // Each block writes a position delta of one to five bytes and an index of one to two
        // bytes, so the inflated size lies between 2 and 7 bytes per block; for 100 blocks it must
        // be 200 to 700.
        if (expectedSize < blockCount * 2 || expectedSize > blockCount * 7) {
            return new DecodedBlocks(new int[0], new int[0]);
        }
        int[] positions = new int[blockCount];
        int[] states = new int[blockCount];
        // nowrap mode reads raw deflate, since the GZIP header and trailer are checked by hand
        // here.
        Inflater inflater = new Inflater(true);
        // Collects the CRC of the inflated bytes as they are read, for comparison with the trailer
        // after the loop.
        CRC32 crc = new CRC32();
        // A raw inflater needs one extra byte of input past the deflate stream.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new CheckedInputStream(
                new InflaterInputStream(new ByteArrayInputStream(compressedBlocks, 10, deflateLength + 1), inflater), crc)))) {
            int previousPosition = 0;
            for (int i = 0; i < blockCount; i++) {
                int delta = readVarInt(in);
                // Summed as a long so that a huge delta fails the range check instead of wrapping.
                long positionLong = (long) previousPosition + delta;
                int state = readVarInt(in);
                // Rejects negative deltas, a repeated position after the first block, positions
                // outside the width by height by depth box, and indices outside the palette; the
                // first delta may be 0 for the origin.
                if (delta < 0 || (i > 0 && delta == 0) || positionLong >= 1 << 30 || unpackX((int) positionLong) >= width || unpackY((int) positionLong) >= height || unpackZ((int) positionLong) >= depth || state < 0 || state >= paletteStateIds.length) throw new IOException("Invalid preview block");
                previousPosition = (int) positionLong;
                positions[i] = previousPosition;
                states[i] = state;
            }
            // After the last block the stream must be exhausted. The inflater must have consumed
            // exactly the deflate bytes, produced exactly the trailer's size and matched its CRC,
            // so trailing or truncated data fails.
            if (in.read() != -1 || !inflater.finished() || inflater.getBytesRead() != deflateLength || inflater.getBytesWritten() != expectedSize || (int) crc.getValue() != expectedCrc) throw new IOException("Invalid preview GZIP trailer");
            return new DecodedBlocks(positions, states);
        } catch (IOException ignored) {
            return new DecodedBlocks(new int[0], new int[0]);
        } finally {
            // Frees the inflater's native memory on every path.
            inflater.end();
        }
    }

    public BlockState[] resolvePalette() {
        // Slot 0 is fixed to the default state of Blocks.f_50016_ and palette entry i lands in
        // slot i + 1, so the result is one longer than paletteStateIds.
        BlockState[] resolved = new BlockState[paletteStateIds.length + 1];
        resolved[0] = Blocks.f_50016_.m_49966_();
        for (int i = 0; i < paletteStateIds.length; i++) {
            BlockState state = Block.m_49803_(paletteStateIds[i]);
            // An id that Block.m_49803_ turns into null falls back to the same state as slot 0.
            resolved[i + 1] = state == null ? Blocks.f_50016_.m_49966_() : state;
        }
        return resolved;
    }

    // Zigzag-encoded VarInt.
    private static void writeVarInt(DataOutputStream out, int value) throws IOException {
        // Zigzag maps 0, -1, 1, -2 to 0, 1, 2, 3 so that small negatives stay short. Seven bits
        // then go out per byte, low bits first, with bit 128 set while more bytes follow; for
        // example, 300 becomes 600 and is written as 216, then 4.
        int unsigned = value << 1 ^ value >> 31;
        while ((unsigned & -128) != 0) {
            out.writeByte(unsigned & 127 | 128);
            unsigned >>>= 7;
        }
        out.writeByte(unsigned);
    }

    private static int readVarInt(DataInputStream in) throws IOException {
        int result = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            int value = in.readUnsignedByte();
            // The fifth byte may carry only the four bits left of 32 and no continuation flag,
            // which caps a value at five bytes.
            if (shift == 28 && (value & 240) != 0) throw new IOException("Malformed VarInt");
            result |= (value & 127) << shift;
            // Undoes zigzag: 3 gives 1 ^ -1 = -2, and 4 gives 2.
            if ((value & 128) == 0) return result >>> 1 ^ -(result & 1);
        }
        throw new IOException("Malformed VarInt");
    }

    private static boolean validSize(int width, int height, int depth, int count) {
        // A zero count is allowed only when all three sizes are zero, which is the empty form.
        if (count == 0) return width == 0 && height == 0 && depth == 0;
        // The count cannot exceed the box volume, at most 224 cubed, which fits in an int.
        return width > 0 && width <= MAX_SPAN && height > 0 && height <= MAX_SPAN &&
                depth > 0 && depth <= MAX_SPAN && count > 0 && count <= MAX_BLOCKS && count <= width * height * depth;
    }

    /**
     * Throws DecoderException for a negative value or one above limit, before any array is sized
     * from it.
     */
    private static int readCount(FriendlyByteBuf buf, int limit) {
        int value = buf.m_130242_();
        if (value < 0 || value > limit) throw new DecoderException("Invalid preview length: " + value);
        return value;
    }

    public static PreviewData decode(FriendlyByteBuf buf) {
        int request = buf.readInt();
        ResourceLocation biomeId = buf.m_130281_();
        int width = buf.m_130242_();
        int height = buf.m_130242_();
        int depth = buf.m_130242_();
        int blockCount = buf.m_130242_();
        // Checked before the payload so that the limits below can depend on blockCount.
        if (!validSize(width, height, depth, blockCount)) throw new DecoderException("Invalid preview dimensions or block count");

        // A palette can have no more entries than there are blocks, and no more than MAX_PALETTE.
        int palLen = readCount(buf, Math.min(blockCount, MAX_PALETTE));
        int[] paletteIds = new int[palLen];
        for (int i = 0; i < palLen; i++) paletteIds[i] = buf.m_130242_();

        // With no blocks the byte array must be empty.
        byte[] compressed = buf.m_130101_(blockCount == 0 ? 0 : MAX_COMPRESSED_BYTES);

        int blockEntityCount = readCount(buf, Math.min(blockCount, MAX_BLOCK_ENTITIES));
        List<CompoundTag> blockEntities = new ArrayList<>(blockEntityCount);
        // One accounter spans all tags and caps their total at MAX_TOTAL_NBT, while the change in
        // its reading across each tag caps that tag at MAX_ENTITY_NBT.
        NbtAccounter budget = new NbtAccounter(MAX_TOTAL_NBT);
        for (int i = 0; i < blockEntityCount; i++) {
            long before = budget.m_263225_();
            CompoundTag tag = buf.m_130081_(budget);
            if (tag == null || budget.m_263225_() - before > MAX_ENTITY_NBT) throw new DecoderException("Invalid preview block entity");
            blockEntities.add(tag);
        }

        PreviewData data = new PreviewData(request, biomeId, width, height, depth, blockCount, paletteIds, compressed, List.copyOf(blockEntities));
        // Non-empty data is inflated once here, so a corrupt block stream collapses to
        // empty(request) while keeping the request value.
        return blockCount > 0 && (data.isEmpty() || data.decodeBlocks().positions().length == 0) ? empty(request) : data;
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(request);
        // The seven zeros line up with the seven reads decode makes after the biome when
        // blockCount is 0.
        if (isEmpty()) {
            buf.m_130085_(DEFAULT_BIOME);
            for (int i = 0; i < 7; i++) buf.m_130130_(0);
            return;
        }
        buf.m_130085_(biomeId);
        buf.m_130130_(width);
        buf.m_130130_(height);
        buf.m_130130_(depth);
        buf.m_130130_(blockCount);
        buf.m_130130_(paletteStateIds.length);
        for (int id : paletteStateIds) buf.m_130130_(id);
        buf.m_130087_(compressedBlocks);

        List<CompoundTag> tags = new ArrayList<>();
        // Uses half of decode's total and per-tag NBT limits. Tags are picked greedily in list
        // order: one that is too large is skipped, not cut, and later smaller ones may still fit.
        // Picking stops at min(blockCount, MAX_BLOCK_ENTITIES).
        int remaining = MAX_TOTAL_NBT / 2;
        for (CompoundTag tag : blockEntities) {
            if (tags.size() == Math.min(blockCount, MAX_BLOCK_ENTITIES)) break;
            int size = tag.m_263179_();
            if (size > 0 && size <= MAX_ENTITY_NBT / 2 && size <= remaining) {
                tags.add(tag);
                remaining -= size;
            }
        }
        // The count covers only the picked tags, matching what decode reads.
        buf.m_130130_(tags.size());
        for (CompoundTag tag : tags) buf.m_130079_(tag);
    }

    @Override
    public void execute(Player player) {
        // Applied only when Minecraft.m_91087_().f_91080_ is a PreviewScreen; otherwise the data
        // is dropped. The player argument is not used.
        if (Minecraft.m_91087_().f_91080_ instanceof PreviewScreen screen) screen.receive(this);
    }
}
