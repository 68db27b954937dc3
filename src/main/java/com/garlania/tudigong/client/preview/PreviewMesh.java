/*
 * Builds GPU vertex buffers for a preview block view a few rows at a time under a time budget,
 * then draws them. buildSome fills layers from the bottom up into Pieces, each holding one
 * VertexBuffer per render type, and a layer is finished when its row cursor reaches the size's
 * m_123343_ value. A separate cap copy of the layer just below the view's slice is tesselated
 * while the slice is in effect, whereas regular layers are tesselated with the slice raised to the
 * full layer count. draw shows layers below the slice, with the cap swapped in, and re-sorts
 * translucent buffers as the eye moves. Builders are reused per render type, and close releases
 * every GPU resource.
 */
package com.garlania.tudigong.client.preview;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.garlania.tudigong.mixin.RenderTypeAccessor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.client.model.data.ModelData;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class PreviewMesh implements AutoCloseable {
    private final PreviewBlockView view;
    /**
     * One reused builder per render type, shared by all tesselate calls; a builder is removed and
     * closed when writing to it fails, and begin creates a fresh one on the next need.
     */
    private final Map<RenderType, PreviewBufferBuilder> builders = new HashMap<>();
    /**
     * Finished layers indexed by y, each an immutable copy of the pieces built for it.
     */
    private final List<List<Piece>> layers = new ArrayList<>();
    /**
     * Pieces of the layer at index layers.size(), still being built.
     */
    private final List<Piece> current = new ArrayList<>();
    /**
     * Pieces of the layer at capY, tesselated with the view's real slice in effect.
     */
    private final List<Piece> cap = new ArrayList<>();
    /**
     * States whose tesselation threw; tesselate skips them from then on.
     */
    private final Set<BlockState> failedStates = new HashSet<>();
    /**
     * Sort state for each uploaded sort-on-upload quad buffer, kept so the buffer can be re-sorted
     * later; closeBuffer drops the entry.
     */
    private final Map<VertexBuffer, BufferBuilder.SortState> translucent = new HashMap<>();
    /**
     * Translucent buffers still waiting to be re-sorted from sortedFrom, handled about a
     * millisecond per draw.
     */
    private final ArrayDeque<VertexBuffer> pendingSort = new ArrayDeque<>();
    /**
     * Eye position of the last sort batch; a NaN x forces a new batch.
     */
    private final Vector3f sortedFrom = new Vector3f(Float.NaN, 0.0F, 0.0F);
    private PreviewBufferBuilder sortBuffer;
    private int nextRow;
    /**
     * -1 means no cap exists.
     */
    private int capY = -1;
    private int nextCapRow;
    /**
     * A slice change since the last draw discards the sort position and the queue.
     */
    private int lastDrawnSlice = -1;
    private boolean closed;

    public PreviewMesh(PreviewBlockView view) {
        this.view = view;
    }

    public boolean building() {
        // True while layers are missing or the wanted cap for slice - 1 has rows left.
        return !closed && (layers.size() < view.size().m_123342_() ||
                wantsCap() && (capY != view.sliceY() - 1 || nextCapRow < view.size().m_123343_()));
    }

    public float progress() {
        // Example: 4 layers, 10 rows, 2 layers done and nextRow 5 gives (2 + 0.5) / 4 = 0.625;
        // once all layers exist and a cap is wanted, progress restarts as cap rows over total
        // rows.
        int y = view.size().m_123342_();
        if (y <= 0) {
            return 1.0F;
        }
        if (layers.size() == y && wantsCap()) {
            return capY == view.sliceY() - 1 ? (float) nextCapRow / view.size().m_123343_() : 0.0F;
        }
        return (layers.size() + (float) nextRow / Math.max(1, view.size().m_123343_())) / y;
    }

    private boolean wantsCap() {
        int slice = view.sliceY();
        // A cap is wanted only when the slice cuts between built layers: with 8 layers, slice 3
        // and 5 layers done, the cap is layer 2.
        return slice > 0 && slice < view.size().m_123342_() && slice <= layers.size();
    }

    public void buildSome(long budgetNanos, Vector3f eye) {
        if (closed) {
            return;
        }
        long deadline = System.nanoTime() + budgetNanos;
        int slice = view.sliceY();
        // A cap for an old slice, or one no longer wanted, is freed before any new work.
        if (capY >= 0 && (!wantsCap() || capY != slice - 1)) {
            closeCap();
        }
        // At most one cap tesselate call per buildSome, made even when the budget is spent, since
        // tesselate always finishes at least one row.
        if (wantsCap() && nextCapRow < view.size().m_123343_()) {
            capY = slice - 1;
            Piece piece = tesselate(capY, nextCapRow, deadline, eye);
            if (!piece.buffers().isEmpty()) {
                cap.add(piece);
            }
            nextCapRow = piece.endRow();
        }
        // Raised so regular layers are tesselated against the unsliced view; finally restores the
        // slice even if tesselation throws.
        view.setSliceY(view.size().m_123342_());
        try {
            while (layers.size() < view.size().m_123342_() && System.nanoTime() < deadline) {
                Piece piece = tesselate(layers.size(), nextRow, deadline, eye);
                if (!piece.buffers().isEmpty()) {
                    current.add(piece);
                }
                nextRow = piece.endRow();
                // The layer is complete only once every row is covered; pieces with no buffers
                // were never added.
                if (nextRow == view.size().m_123343_()) {
                    layers.add(List.copyOf(current));
                    current.clear();
                    nextRow = 0;
                }
            }
        } finally {
            view.setSliceY(slice);
        }
    }

    public void draw(Matrix4f viewMatrix, Matrix4f projection, Vector3f eye) {
        draw(viewMatrix, projection, eye, () -> {
        });
    }

    /**
     * Layers below the slice are drawn, with the layer at slice - 1 replaced by the cap only once
     * the cap covers every row.
     */
    void draw(Matrix4f viewMatrix, Matrix4f projection, Vector3f eye, Runnable drawEntities) {
        if (closed) {
            return;
        }
        List<Piece> visible = new ArrayList<>();
        int slice = view.sliceY();
        boolean drawCap = wantsCap() && capY == slice - 1 && nextCapRow == view.size().m_123343_();
        int drawn = Math.min(slice, layers.size());
        for (int y = 0; y < drawn; y++) {
            visible.addAll(drawCap && y == slice - 1 ? cap : layers.get(y));
        }
        // The partial layer is drawn only when it is the next one below the slice.
        if (drawn < slice) {
            visible.addAll(current);
        }
        if (visible.isEmpty()) {
            // Entities are still drawn when there is no mesh to show.
            drawEntities.run();
            return;
        }
        if (lastDrawnSlice != slice) {
            lastDrawnSlice = slice;
            sortedFrom.x = Float.NaN;
            pendingSort.clear();
        }
        // The set starts with the order RenderType.m_110506_ returns and appends other types the
        // pieces use, keeping first-seen order without duplicates.
        Set<RenderType> types = new LinkedHashSet<>(RenderType.m_110506_());
        for (Piece piece : visible) {
            types.addAll(piece.buffers().keySet());
        }
        ArrayList<RenderType> ordered = new ArrayList<>(types);
        // The stable sort moves sort-on-upload types after the rest (false before true) while
        // keeping the order within each group.
        ordered.sort(Comparator.comparing(PreviewMesh::sortOnUpload));
        ArrayList<Piece> farthestFirst = new ArrayList<>(visible);
        // Pieces are ordered by squared distance from the eye to their center, farthest first.
        farthestFirst.sort(Comparator.comparingDouble((Piece piece) -> piece.center().distanceSquared(eye)).reversed());
        try {
            resort(eye, farthestFirst);
            boolean entitiesDrawn = false;
            for (RenderType type : ordered) {
                // Entities are drawn exactly once, just before the first sort-on-upload type, or
                // after all types if none exists.
                if (!entitiesDrawn && sortOnUpload(type)) {
                    drawEntities.run();
                    entitiesDrawn = true;
                }
                List<Piece> pieces = sortOnUpload(type) ? farthestFirst : visible;
                if (pieces.stream().noneMatch(piece -> piece.buffers().containsKey(type))) {
                    continue;
                }
                // The state set up here is cleared in the finally block, including when the
                // missing shader leads to continue.
                type.m_110185_();
                try {
                    ShaderInstance shader = RenderSystem.getShader();
                    if (shader == null) {
                        continue;
                    }
                    if (shader.f_173320_ != null) {
                        shader.f_173320_.m_5889_(0.0F, 0.0F, 0.0F);
                    }
                    for (Piece piece : pieces) {
                        VertexBuffer buffer = piece.buffers().get(type);
                        if (buffer != null) {
                            buffer.m_85921_();
                            buffer.m_253207_(viewMatrix, projection, shader);
                        }
                    }
                } finally {
                    type.m_110188_();
                }
            }
            if (!entitiesDrawn) {
                drawEntities.run();
            }
        } finally {
            // Unbinds the last buffer even if drawing threw.
            VertexBuffer.m_85931_();
        }
    }

    private static boolean sortOnUpload(RenderType type) {
        return ((RenderTypeAccessor) type).tudigong$sortOnUpload();
    }

    /**
     * Covers layer y from fromRow for at least one row, continuing until rows run out or the
     * deadline passes; the Piece holds the exclusive end row, a center, and the buffers. Example:
     * blocks from x 2 to 5 over rows 0 to 2 give minX 2, maxX 6, z 3 and a center of (4, y + 0.5,
     * 1.5).
     */
    private Piece tesselate(int y, int fromRow, long deadline, Vector3f eye) {
        BlockRenderDispatcher dispatcher = Minecraft.m_91087_().m_91289_();
        Map<RenderType, BufferBuilder> started = new HashMap<>();
        Map<RenderType, OffsetVertexConsumer> liquids = new HashMap<>();
        PoseStack pose = new PoseStack();
        RandomSource random = RandomSource.m_216327_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int minX = view.size().m_123341_();
        int maxX = 0;
        int z = fromRow;
        do {
            // nextX returns the next occupied x at or after its first argument, or a negative
            // value when the row has no more.
            for (int x = view.nextX(0, y, z); x >= 0; x = view.nextX(x + 1, y, z)) {
                pos.m_122178_(x, y, z);
                BlockState state = view.m_8055_(pos);
                // Skipped states do not widen the x range used for the center.
                if (state.m_60795_() || failedStates.contains(state)) {
                    continue;
                }
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x + 1);
                // Holds the type currently being written, so a throw discards exactly that
                // builder.
                RenderType activeType = null;
                try {
                    FluidState fluid = state.m_60819_();
                    if (!fluid.m_76178_()) {
                        activeType = ItemBlockRenderTypes.m_109287_(fluid);
                        BufferBuilder buffer = begin(started, activeType);
                        OffsetVertexConsumer offset = liquids.computeIfAbsent(activeType, ignored -> new OffsetVertexConsumer(buffer));
                        dispatcher.m_234363_(pos, view, offset.at(x, y, z), state, fluid);
                        activeType = null;
                    }

                    if (state.m_60799_() == RenderShape.MODEL) {
                        BakedModel model = dispatcher.m_110910_(state);
                        BlockPos modelPos = pos.m_7949_();
                        BlockEntity entity = view.m_7702_(modelPos);
                        ModelData data = model.getModelData(view, modelPos, state,
                                entity == null ? ModelData.EMPTY : entity.getModelData());
                        // Seeding from the state's m_60726_ at this position gives the same model
                        // choice on every rebuild.
                        random.m_188584_(state.m_60726_(modelPos));
                        for (RenderType type : model.getRenderTypes(state, random, data)) {
                            activeType = type;
                            BufferBuilder builder = begin(started, type);
                            pose.m_85836_();
                            pose.m_252880_(x, y, z);
                            dispatcher.renderBatched(state, modelPos, view, pose, builder, true, random, data, type);
                            pose.m_85849_();
                        }
                    }
                } catch (RuntimeException ignored) {
                    // The state is skipped from now on, the pose is replaced because a push may be
                    // left unbalanced, and the half-written builder is dropped together with the
                    // vertices earlier blocks put in it during this call.
                    failedStates.add(state);
                    pose = new PoseStack();
                    if (activeType != null) {
                        started.remove(activeType);
                        liquids.remove(activeType);
                        builders.remove(activeType).close();
                    }
                }
            }
        } while (++z < view.size().m_123343_() && System.nanoTime() < deadline);

        Map<RenderType, VertexBuffer> out = new HashMap<>();
        try {
            for (Map.Entry<RenderType, BufferBuilder> entry : started.entrySet()) {
                RenderType type = entry.getKey();
                BufferBuilder.SortState sort = null;
                BufferBuilder.RenderedBuffer mesh;
                try {
                    BufferBuilder builder = entry.getValue();
                    // Only non-empty sort-on-upload quad buffers are sorted from the eye now and
                    // keep a sort state for later re-sorting.
                    if (!builder.m_231164_() && sortOnUpload(type) && type.m_173186_() == VertexFormat.Mode.QUADS) {
                        builder.m_277127_(VertexSorting.m_277071_(eye.x(), eye.y(), eye.z()));
                        sort = builder.m_166770_();
                    }
                    mesh = builder.m_231168_();
                } catch (RuntimeException ignored) {
                    // A builder that fails to end is closed and its type is left out of this
                    // piece.
                    builders.remove(type).close();
                    continue;
                }
                if (mesh == null) {
                    continue;
                }
                upload(type, mesh, sort, out);
            }
            return new Piece(z, new Vector3f((minX + maxX) * 0.5F, y + 0.5F, (fromRow + z) * 0.5F), out);
        } catch (RuntimeException | Error failure) {
            out.values().forEach(this::closeBuffer);
            closeBuilders();
            throw failure;
        } finally {
            VertexBuffer.m_85931_();
        }
    }

    /**
     * On failure the mesh is released with m_231200_ only if binding never completed; the new
     * buffer is closed either way. The sort state is recorded only after the upload succeeds.
     */
    private void upload(RenderType type, BufferBuilder.RenderedBuffer mesh, BufferBuilder.SortState sort, Map<RenderType, VertexBuffer> out) {
        VertexBuffer buffer = null;
        boolean uploadStarted = false;
        try {
            buffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
            buffer.m_85921_();
            uploadStarted = true;
            buffer.m_231221_(mesh);
            if (sort != null) {
                translucent.put(buffer, sort);
            }
            out.put(type, buffer);
        } catch (RuntimeException | Error failure) {
            if (!uploadStarted) {
                mesh.m_231200_();
            }
            if (buffer != null) {
                closeBuffer(buffer);
            }
            throw failure;
        }
    }

    /**
     * Starts the reused builder for a type at most once per tesselate call, in the type's mode and
     * format, with 65,536 as its initial size.
     */
    private BufferBuilder begin(Map<RenderType, BufferBuilder> started, RenderType type) {
        return started.computeIfAbsent(type, t -> {
            BufferBuilder builder = builders.computeIfAbsent(t, ignored -> new PreviewBufferBuilder(65_536));
            builder.m_166779_(t.m_173186_(), t.m_110508_());
            return builder;
        });
    }

    /**
     * One lazily created builder, shared by every re-sort.
     */
    private BufferBuilder sortingBuffer() {
        if (sortBuffer == null) {
            sortBuffer = new PreviewBufferBuilder(16_384);
        }
        return sortBuffer;
    }

    private void closeCap() {
        cap.forEach(this::closePiece);
        cap.clear();
        capY = -1;
        nextCapRow = 0;
    }

    /**
     * A new sort batch starts only when the last one has drained and either no sort exists yet or
     * the eye has moved more than 0.5 (squared 0.25): a move of 0.4 gives 0.16 and keeps the old
     * order. Buffers are queued in farthest-first piece order.
     */
    private void resort(Vector3f eye, List<Piece> visible) {
        if (translucent.isEmpty()) {
            return;
        }
        if (pendingSort.isEmpty() && (!Float.isFinite(sortedFrom.x) || sortedFrom.distanceSquared(eye) > 0.25F)) {
            sortedFrom.set(eye);
            for (Piece piece : visible) {
                for (VertexBuffer buffer : piece.buffers().values()) {
                    if (translucent.containsKey(buffer)) {
                        pendingSort.add(buffer);
                    }
                }
            }
        }

        if (pendingSort.isEmpty()) {
            return;
        }
        long deadline = System.nanoTime() + 1_000_000L;
        VertexSorting order = VertexSorting.m_277071_(sortedFrom.x, sortedFrom.y, sortedFrom.z);
        do {
            VertexBuffer buffer = pendingSort.removeFirst();
            BufferBuilder.SortState sort = translucent.get(buffer);
            // A buffer closed after it was queued has no sort state and is skipped.
            if (sort == null) {
                continue;
            }
            BufferBuilder builder = sortingBuffer();
            // Re-sorting rebuilds the indices from the stored sort state in the buffer's own
            // format and uploads them into the same buffer.
            builder.m_166779_(VertexFormat.Mode.QUADS, buffer.m_166892_());
            builder.m_166775_(sort);
            builder.m_277127_(order);
            buffer.m_85921_();
            buffer.m_231221_(builder.m_231175_());
        } while (!pendingSort.isEmpty() && System.nanoTime() < deadline);
    }

    private void closePiece(Piece piece) {
        piece.buffers().values().forEach(this::closeBuffer);
    }

    private void closeBuffer(VertexBuffer buffer) {
        translucent.remove(buffer);
        buffer.close();
    }

    @Override
    public void close() {
        // Repeated calls do nothing; after close, building returns false and buildSome and draw
        // return at once.
        if (closed) {
            return;
        }
        closed = true;
        for (List<Piece> layer : layers) {
            layer.forEach(this::closePiece);
        }
        layers.clear();
        current.forEach(this::closePiece);
        current.clear();
        closeCap();
        pendingSort.clear();
        closeBuilders();
    }

    /**
     * Also called when tesselate fails; begin and sortingBuffer create new builders afterwards.
     */
    private void closeBuilders() {
        builders.values().forEach(PreviewBufferBuilder::close);
        builders.clear();
        if (sortBuffer != null) {
            sortBuffer.close();
            sortBuffer = null;
        }
    }

    /**
     * endRow is the exclusive end row, which becomes the next start row.
     */
    private record Piece(int endRow, Vector3f center, Map<RenderType, VertexBuffer> buffers) {
    }
}
