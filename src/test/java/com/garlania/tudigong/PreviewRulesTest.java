/*
 * The rules the preview rests on: PreviewData, PreviewBlockView, PreviewMesh, PreviewSampler's
 * superseded and stale jobs, PreviewCapture's crop.
 */
package com.garlania.tudigong;

import static com.garlania.tudigong.network.packet.client.PreviewData.pack;
import static org.junit.jupiter.api.Assertions.*;

import com.garlania.tudigong.client.preview.PreviewBlockView;
import com.garlania.tudigong.client.preview.PreviewMesh;
import com.garlania.tudigong.client.screen.PreviewScreen;
import com.garlania.tudigong.entity.TDGEntities;
import com.garlania.tudigong.entity.TudiGongEntity;
import com.garlania.tudigong.network.TDGPacketHandler;
import com.garlania.tudigong.network.packet.client.PreviewData;
import com.garlania.tudigong.network.packet.server.RequestPreview;
import com.garlania.tudigong.preview.PreviewCapture;

import com.mojang.blaze3d.vertex.VertexBuffer;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.*;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import stubhost.Host;

class PreviewRulesTest {
    /**
     * Palette entries for data(): index 0 is stone, index 1 is dirt.
     */
    private static final int STONE = Block.m_49956_(Blocks.f_50069_.m_49966_());
    private static final int DIRT = Block.m_49956_(Blocks.DIRT.m_49966_());

    /** A snapshot of blocks given as x, y, z, palette index, in packed order (z, then y, then x). */
    private static PreviewData data(int w, int h, int d, int... b) throws Exception {
        int[] pos = new int[b.length / 4], idx = new int[b.length / 4];
        for (int i = 0; i < pos.length; i++) {
            pos[i] = pack(b[4 * i], b[4 * i + 1], b[4 * i + 2]);
            idx[i] = b[4 * i + 3];
        }
        return new PreviewData(7, new ResourceLocation("plains"), w, h, d, pos.length, new int[]{STONE, DIRT}, PreviewData.compressBlocks(pos, idx, pos.length), List.of());
    }

    private static PreviewData with(PreviewData p, int count, byte[] bytes) {
        return new PreviewData(p.request(), p.biomeId(), p.width(), p.height(), p.depth(), count, p.paletteStateIds(), bytes, p.blockEntities());
    }

    @Test
    void packingAndTheBlockStream() throws Exception {
        // x takes the low 10 bits, y the next 10 and z the bits above: 1 + 2*1024 + 3*1048576 =
        // 3147777.
        assertEquals(3147777, pack(1, 2, 3));
        int p = pack(1023, 9, 517);
        assertEquals(List.of(1023, 9, 517), List.of(PreviewData.unpackX(p), PreviewData.unpackY(p), PreviewData.unpackZ(p)));

        // Three blocks in a 4x3x5 box, given in packed order.
        PreviewData good = data(4, 3, 5, 0, 0, 0, 0, 1, 1, 0, 0, 3, 2, 4, 1);
        PreviewData.DecodedBlocks blocks = good.decodeBlocks();
        assertArrayEquals(new int[]{0, pack(1, 1, 0), pack(3, 2, 4)}, blocks.positions());
        assertArrayEquals(new int[]{0, 0, 1}, blocks.states());

        byte[] bytes = good.compressedBlocks();
        byte[] flipped = bytes.clone();
        // Each broken case must decode to no blocks: a flipped bit, a truncated stream, a count of
        // 4 for 3 blocks, palette index 2 in a two-entry palette, x 3 in a box 2 wide, positions
        // out of order, and a duplicate position.
        flipped[12] ^= 0x10;
        List<PreviewData> broken = List.of(
                with(good, 3, flipped), with(good, 3, Arrays.copyOf(bytes, bytes.length - 1)), with(good, 4, bytes),
                data(4, 3, 5, 3, 2, 4, 2), data(2, 3, 5, 3, 2, 4, 1),
                with(good, 2, PreviewData.compressBlocks(new int[]{3, 1}, new int[]{0, 0}, 2)),
                with(good, 2, PreviewData.compressBlocks(new int[]{3, 3}, new int[]{0, 0}, 2)));
        for (PreviewData b : broken) assertEquals(0, b.decodeBlocks().positions().length);
    }

    @Test
    void decodeKeepsTheRequestAndEnforcesItsLimits() throws Exception {
        PreviewData good = data(4, 3, 5, 0, 0, 0, 0, 3, 2, 4, 1);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        good.encode(buf);
        PreviewData back = PreviewData.decode(buf);
        // A round trip keeps request 7, the 4x3x5 size and the count of 2.
        assertEquals(List.of(7, 4, 3, 5, 2), List.of(back.request(), back.width(), back.height(), back.depth(), back.blockCount()));
        assertArrayEquals(good.decodeBlocks().positions(), back.decodeBlocks().positions());

        byte[] bytes = good.compressedBlocks().clone();
        // A corrupt payload does not throw; it decodes to an empty snapshot that still carries
        // request 7, so the reply can be matched to its request.
        bytes[bytes.length - 5] ^= 1;
        buf = new FriendlyByteBuf(Unpooled.buffer());
        with(good, 2, bytes).encode(buf);
        back = PreviewData.decode(buf);
        assertTrue(back.isEmpty() && back.request() == 7, "corrupt payload becomes empty(request)");

        // w, h, d, count, palette: over the span, over the volume, palette over the count
        for (int[] head : new int[][]{{225, 1, 1, 1, 1}, {2, 2, 2, 9, 1}, {2, 2, 2, 1, 2}, {0, 0, 0, 0, 1}}) {
            FriendlyByteBuf raw = new FriendlyByteBuf(Unpooled.buffer());
            raw.writeInt(1);
            raw.m_130085_(new ResourceLocation("plains"));
            for (int v : head) raw.m_130130_(v);
            for (int i = 0; i < 8; i++) raw.m_130130_(0);
            assertThrows(DecoderException.class, () -> PreviewData.decode(raw), Arrays.toString(head));
        }
    }

    @Test
    void blockViewSlicesAndFitPoints() throws Exception {
        // A 10x3x4 view holding stone at (0,0,0) and (9,2,1) and dirt at (3,1,2).
        PreviewBlockView view = new PreviewBlockView(data(10, 3, 4, 0, 0, 0, 0, 9, 2, 1, 0, 3, 1, 2, 1), null);
        assertEquals(3, view.blockCount());
        assertEquals(Blocks.DIRT, view.rawState(3, 1, 2).m_60734_());
        assertTrue(view.rawState(1, 0, 0).m_60795_() && view.rawState(10, 0, 0).m_60795_(), "unsent and outside are air");
        // The slice hides layers at or above it in m_8055_, while rawState still sees them.
        view.setSliceY(1);
        assertTrue(view.m_8055_(new BlockPos(3, 1, 2)).m_60795_(), "layers at or above the slice are hidden");
        assertEquals(Blocks.f_50069_, view.m_8055_(new BlockPos(0, 0, 0)).m_60734_());
        assertEquals(Blocks.DIRT, view.rawState(3, 1, 2).m_60734_());
        // The slice is clamped to 1..height: 0 becomes 1 and 99 becomes the height, 3.
        view.setSliceY(0);
        assertEquals(1, view.sliceY());
        view.setSliceY(99);
        assertEquals(3, view.sliceY());
        // 8 corners per 8x8 column tile: (0,0,0) and (3,1,2) in the first (max corner last), (9,2,1) in the second
        float[] fit = view.fitPoints();
        // Two tiles, each with 8 corners of 3 floats, give 48 values; floats 21 to 26 are the
        // first tile's last corner (4,2,3), one past block (3,1,2), and the second tile's first
        // corner.
        assertEquals(48, fit.length);
        assertArrayEquals(new float[]{4, 2, 3, 9, 2, 1}, Arrays.copyOfRange(fit, 21, 27));
    }

    /** building, progress, buffers drawn. */
    private static List<Object> state(PreviewMesh mesh) {
        int before = VertexBuffer.totalDraws;
        mesh.draw(new Matrix4f(), new Matrix4f(), new Vector3f(2, 9, 2));
        return List.of(mesh.building(), mesh.progress(), VertexBuffer.totalDraws - before);
    }

    @Test
    void meshProgressAndCap() throws Exception {
        Host.get();
        // A 2x3x2 view with one block on each of layers 0, 1 and 2.
        PreviewBlockView view = new PreviewBlockView(data(2, 3, 2, 0, 0, 0, 0, 1, 1, 1, 0, 0, 2, 1, 1), null);
        PreviewMesh mesh = new PreviewMesh(view);
        assertEquals(List.of(true, 0f, 0), state(mesh));
        // The very large budget lets one call finish the whole build.
        mesh.buildSome(1_000_000_000L, new Vector3f());
        assertEquals(List.of(false, 1f, 3), state(mesh), "one piece per layer");
        view.setSliceY(2);
        // Slice 2 needs a cap; until it is built, the draw falls back to the plain pieces of the
        // layers kept, here 2.
        assertEquals(List.of(true, 0f, 2), state(mesh), "cap wanted; the plain layer stands in");
        mesh.buildSome(1_000_000_000L, new Vector3f());
        assertEquals(List.of(false, 1f, 2), state(mesh), "layer 0 and the cap");
        // Slice 3 is the full height, so the plain pieces are drawn again without a rebuild.
        view.setSliceY(3);
        assertEquals(List.of(false, 1f, 3), state(mesh));
        // After close nothing is building, progress is 0 and nothing draws.
        mesh.close();
        assertEquals(List.of(false, 0f, 0), state(mesh));
    }

    @Test
    void samplerDropsSupersededAndStaleJobs() {
        Host host = Host.get();
        TudiGongEntity npc = new TudiGongEntity(TDGEntities.TU_DI_GONG.get(), host.server.m_129783_());
        host.server.m_129783_().m_7967_(npc);
        npc.greetSummoner(host.player);
        host.tick(2);

        // The opened PreviewScreen sends its own request; a newer request for forest then
        // supersedes it, so after 80 ticks the screen must still show loading.
        open(npc, "desert");
        TDGPacketHandler.sendToServer(new RequestPreview(npc.m_19879_(), -1, new ResourceLocation("forest"), false, false));
        host.tick(80);
        assertTrue(shows(host, Component.m_237115_("gui.tudigong.preview.loading").getString()), "a newer request drops the older job's reply");

        open(npc, "desert");
        // The cancel names request -1, not the screen's own request, so the screen's job runs on
        // and its block count appears.
        TDGPacketHandler.sendToServer(new RequestPreview(npc.m_19879_(), -1, new ResourceLocation("desert"), false, true));
        assertTrue(awaits(host, " blocks"), "a cancel for another request number does nothing");

        ResourceManager resources = host.server.resources;
        open(npc, "ocean");
        host.tick(1);
        // Swapping the resources while the job runs makes its result stale, so the screen must end
        // on the empty message.
        host.server.resources = ResourceManager.classpath("data");
        boolean empty = awaits(host, Component.m_237115_("gui.tudigong.preview.empty").getString());
        host.server.resources = resources;
        assertTrue(empty, "a result from before a resource reload is not sent");
    }

    private static void open(TudiGongEntity npc, String biome) {
        Host.get().mc.m_91152_(new PreviewScreen(null, npc.m_19879_(), new ResourceLocation(biome), false, null));
    }

    /** Ticks until the text shows or the capture's 12 seconds have passed. */
    private static boolean awaits(Host host, String text) {
        // The 15 seconds are measured by the wall clock, which leaves room beyond the capture's 12
        // seconds.
        for (long end = System.nanoTime() + 15_000_000_000L; System.nanoTime() < end; host.tick()) {
            if (shows(host, text)) return true;
        }
        return false;
    }

    private static boolean shows(Host host, String text) {
        host.frame();
        return host.mc.drawnTexts().stream().anyMatch(t -> t.endsWith(text));
    }

    @Test
    void captureCropsToTheBlockBudget() {
        Host host = Host.get();
        // A solid 240x6x100 slab: 144,000 blocks, 240 over the 224 span.
        Registry<Structure> structures = RegistryAccess.BUILTIN.m_175515_(Registries.f_256944_);
        Structure village = structures.m_7745_(new ResourceLocation("village_plains"));
        // A single stone piece running from -120 to +119 on x, 6 high and from -50 to +49 on z
        // around the origin.
        structures.register(new ResourceLocation("tudigong", "slab"), new Structure(village.m_226559_(), village.m_213658_(), (random, o, height) -> List.of(new StructurePiece(
                        new BoundingBox(o.m_123341_() - 120, o.m_123342_(), o.m_123343_() - 50,
                                o.m_123341_() + 119, o.m_123342_() + 5, o.m_123343_() + 49), Blocks.f_50069_.m_49966_(), false, null))));
        // The capture runs on another thread while this thread keeps ticking the server, for up to
        // 60 seconds.
        CompletableFuture<PreviewData> capture = CompletableFuture.supplyAsync(() ->
                PreviewCapture.capture(host.server.m_129783_(), new ResourceLocation("tudigong", "slab"), true, () -> { }));
        for (long end = System.nanoTime() + 60_000_000_000L; !capture.isDone() && System.nanoTime() < end; ) host.server.tickServer();
        PreviewData data = capture.join();
        // 224 wide (134,400), then X loses 18 at each end (112,800), then 15 (94,800); Y and Z stay.
        assertEquals(List.of(158, 6, 100, 94_800), List.of(data.width(), data.height(), data.depth(), data.blockCount()));
        // The decoded stream must hold exactly as many positions as the cropped count.
        assertEquals(94_800, data.decodeBlocks().positions().length);
    }
}
