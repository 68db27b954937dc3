/*
 * Shows a 3D preview of one structure or biome snapshot in a framed tray, with orbit, pan, zoom
 * and a vertical slice control. On its first layout it either reuses a snapshot from a shared
 * 16-entry least-recently-used cache or sends a RequestPreview tagged with this screen's own
 * request number. receive accepts only the reply carrying that number, and only once. loadSnapshot
 * wraps the data in a PreviewBlockView held by the PreviewViewport; from then on rendering, mouse
 * handling and the slice bar all go through viewport.view(). Closing before any snapshot arrives
 * sends the same request with its last flag set to true, then closes the viewport; the close
 * action goes back to the parent screen.
 */
package com.garlania.tudigong.client.screen;

import com.garlania.tudigong.ClientPreferences;
import com.garlania.tudigong.client.preview.PreviewBlockView;
import com.garlania.tudigong.client.preview.PreviewViewport;
import com.garlania.tudigong.client.widget.TudiGongButton;
import com.garlania.tudigong.client.widget.TudiGongUiTheme;
import com.garlania.tudigong.network.TDGPacketHandler;
import com.garlania.tudigong.network.packet.client.PreviewData;
import com.garlania.tudigong.network.packet.server.RequestPreview;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Preview of a structure or biome, rendered from a snapshot requested from the server. */
public final class PreviewScreen extends Screen {
    private static final int CACHE_LIMIT = 16;
    /**
     * Shared by every PreviewScreen and keyed on id plus kind, not on the NPC, so reopening the
     * same structure from any NPC reuses the snapshot.
     */
    private static final Map<CacheKey, PreviewData> CLIENT_CACHE =
            new LinkedHashMap<>(16, 0.75F, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<CacheKey, PreviewData> eldest) {
                    // Access-ordered: drops the least recently used preview past the limit.
                    return size() > CACHE_LIMIT;
                }
            };
    /**
     * Static counter; each instance takes the next value when constructed, so a late reply meant
     * for an earlier screen carries a different number and is ignored by receive.
     */
    private static int nextRequest;

    private final Screen parent;
    private final int npc;
    private final ResourceLocation id;
    private final boolean structure;
    private final int request = ++nextRequest;

    private final PreviewViewport viewport = new PreviewViewport();
    /**
     * Guards the request so it is sent only once, even if the layout method runs again on resize.
     */
    private boolean sent;
    /**
     * Set on the first accepted snapshot, empty or not; it switches the placeholder from loading
     * to empty and stops the cancel packet on close.
     */
    private boolean received;
    /**
     * Starts from the stored preference; the rotate button flips only this field.
     */
    private boolean autoRotate = ClientPreferences.ROTATE.get();
    private boolean draggingOrbit;
    private boolean draggingPan;
    private boolean draggingSlice;
    /**
     * Timestamp of the previous frame, used to scale auto-rotation by elapsed time.
     */
    private long lastFrame = Util.m_137550_();

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;
    private int viewLeft;
    private int viewTop;
    private int viewRight;
    private int viewBottom;
    private int sliceBarLeft;
    private int sliceBarRight;
    private int sliceBarTop;
    private int sliceBarBottom;
    private TudiGongButton rotateBtn;
    private TudiGongButton sliceDownBtn;
    private TudiGongButton sliceUpBtn;

    public PreviewScreen(Screen parent, int npc, ResourceLocation id, boolean structure, String name) {
        super(Component.m_237113_(name == null ? id.toString() : name));
        this.parent = parent;
        this.npc = npc;
        this.id = id;
        this.structure = structure;
    }

    @Override
    protected void m_7856_() {
        // All bounds are recomputed on every layout from f_96543_ and f_96544_; the view tray sits
        // 14 in from the panel sides, leaving room for the title above and the control strip
        // below.
        panelLeft = 18;
        panelTop = 14;
        panelRight = f_96543_ - 18;
        panelBottom = f_96544_ - 14;
        viewLeft = panelLeft + 14;
        viewTop = panelTop + 34;
        viewRight = panelRight - 14;
        viewBottom = panelBottom - 36;
        int barY = panelBottom - 27;

        // Bottom control strip: Done · Reset · Rotate · [spacer] · - slider + ; gold goes to Done.
        int leftX = viewLeft;
        m_142416_(TudiGongButton.primary(leftX, barY, 64, 18, CommonComponents.f_130660_, button -> m_7379_()));
        m_142416_(TudiGongButton.secondary(leftX + 69, barY, 54, 18,
                Component.m_237115_("gui.tudigong.preview.reset"), button -> {
            viewport.resetCamera();
            if (viewport.view() != null) {
                // Reset also sets the slice back to the full height of the snapshot, so every
                // layer shows again.
                viewport.view().setSliceY(viewport.view().size().m_123342_());
            }
        }));
        // Sized to the wider of the two labels plus 14, at least 62, so toggling never makes the
        // text overflow.
        int rotateW = Math.max(62, Math.max(f_96547_.m_92852_(Component.m_237115_("gui.tudigong.preview.rotate_on")),
                f_96547_.m_92852_(Component.m_237115_("gui.tudigong.preview.rotate_off"))) + 14);
        rotateBtn = TudiGongButton.secondary(leftX + 128, barY, rotateW, 18, rotateLabel(), button -> {
            autoRotate = !autoRotate;
            button.m_93666_(rotateLabel());
        });
        m_142416_(rotateBtn);
        int sliceRight = viewRight;
        sliceUpBtn = TudiGongButton.icon(sliceRight - 18, barY, 18, Component.m_237113_("+"), button -> adjustSlice(1));
        // Normally placed 134 left of viewRight, giving a 90-wide slider between the buttons; on
        // narrow screens it is pushed right so it stays 8 clear of the rotate button, shrinking
        // the slider.
        sliceDownBtn = TudiGongButton.icon(Math.max(leftX + 128 + rotateW + 8, sliceRight - 134), barY, 18,
                Component.m_237113_("-"), button -> adjustSlice(-1));
        m_142416_(sliceDownBtn);
        m_142416_(sliceUpBtn);
        // The slider spans from 22 past the minus button's position (its 18 width plus a 4 gap) to
        // 4 before the plus button.
        sliceBarLeft = sliceDownBtn.m_252754_() + 22;
        sliceBarRight = sliceUpBtn.m_252754_() - 4;
        sliceBarTop = barY + 1;
        sliceBarBottom = barY + 17;

        if (!sent) {
            sent = true;
            PreviewData cached = CLIENT_CACHE.get(new CacheKey(id, structure));
            // A cache hit is loaded at once and no packet is sent.
            if (cached != null && !cached.isEmpty()) loadSnapshot(cached);
            else TDGPacketHandler.sendToServer(new RequestPreview(npc, request, id, structure, false));
        }
        // Runs after every layout because the buttons are recreated each time and start out
        // active.
        updateSliceButtons();
    }

    private Component rotateLabel() {
        return Component.m_237115_(autoRotate
                ? "gui.tudigong.preview.rotate_on" : "gui.tudigong.preview.rotate_off");
    }

    /**
     * Moves the slice one layer; does nothing until a view exists.
     */
    private void adjustSlice(int delta) {
        PreviewBlockView view = viewport.view();
        if (view != null) view.setSliceY(view.sliceY() + delta);
    }

    private void updateSliceButtons() {
        // Slicing is only offered when the snapshot is more than one layer tall.
        boolean ready = viewport.view() != null && viewport.view().size().m_123342_() > 1;
        if (sliceDownBtn != null) sliceDownBtn.f_93623_ = ready;
        if (sliceUpBtn != null) sliceUpBtn.f_93623_ = ready;
    }

    /** Apply a server reply for this screen's request; entire method is a no-op for stale ones. */
    public void receive(PreviewData data) {
        // Drops replies for other requests and any reply after the first accepted one.
        if (received || data.request() != request) return;
        // Empty replies are never cached, so a later screen for the same id asks the server again.
        if (!data.isEmpty()) CLIENT_CACHE.put(new CacheKey(id, structure), data);
        loadSnapshot(data);
    }

    private void loadSnapshot(PreviewData data) {
        // Marked received even for an empty snapshot, so the tray shows the empty message instead
        // of the loading bar.
        received = true;
        if (data.isEmpty()) {
            updateSliceButtons();
            return;
        }
        // Passes null for the second argument when f_96541_ is not set.
        viewport.setView(new PreviewBlockView(data, f_96541_ != null ? f_96541_.f_91073_ : null));
        updateSliceButtons();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        float progress = 1.0F;
        TudiGongUiTheme.drawBackdropDim(g, f_96543_, f_96544_, progress);
        TudiGongUiTheme.drawScrollPanel(g, panelLeft, panelTop, panelRight, panelBottom, progress);
        TudiGongUiTheme.drawTitle(g, f_96547_, panelLeft + 16, panelTop + 11, f_96539_, progress);
        TudiGongUiTheme.drawDivider(g, panelLeft + 16, panelRight - 16, panelTop + 27, progress);

        // Recessed viewport tray.
        g.m_280024_(viewLeft, viewTop, viewRight, viewBottom, 0xEA0B1017, 0xF212100E);
        TudiGongUiTheme.drawBorder(g, viewLeft, viewTop, viewRight, viewBottom,
                TudiGongUiTheme.goldDim());
        TudiGongUiTheme.drawBorder(g, viewLeft + 1, viewTop + 1, viewRight - 1, viewBottom - 1,
                TudiGongUiTheme.goldHairline());
        int vw = viewRight - viewLeft;
        int vh = viewBottom - viewTop;

        long now = Util.m_137550_();
        // Elapsed time is clamped to 0..100, so after a pause the auto-rotation advances at most
        // 100 × 0.014 = 1.4 in one frame and never goes backwards.
        long dt = Math.min(100L, Math.max(0L, now - lastFrame));
        lastFrame = now;
        PreviewBlockView view = viewport.view();
        if (view == null) {
            Component msg = Component.m_237115_(received
                    ? "gui.tudigong.preview.empty" : "gui.tudigong.preview.loading");
            g.m_280653_(f_96547_, msg, (viewLeft + viewRight) / 2, (viewTop + viewBottom) / 2 - 4,
                    0xFFF3EAD8);
            if (!received) {
                drawLoadingBar(g, (viewLeft + viewRight) / 2, (viewTop + viewBottom) / 2 + 12, 120, -1.0F);
            }
        } else {
            // Auto-rotation pauses while the user is orbiting or panning, so it does not fight the
            // drag.
            if (!draggingOrbit && !draggingPan && autoRotate) viewport.orbit(dt * 0.014F, 0.0F);
            // Inset by 2 on each side so the model stays inside the two border lines.
            viewport.render(g, viewLeft + 2, viewTop + 2, vw - 4, vh - 4, partial);
            // Badge text gives the snapshot's three size components joined by ×, then the
            // localized block count.
            String meta = view.size().m_123341_() + "×" + view.size().m_123342_() + "×" + view.size().m_123343_()
                    + "  ·  " + Component.m_237110_("gui.tudigong.preview.blocks", view.blockCount()).getString();
            int metaW = f_96547_.m_92895_(meta) + 12;
            g.m_280509_(viewLeft + 6, viewTop + 6, viewLeft + 6 + metaW, viewTop + 20, 0xB841100D);
            TudiGongUiTheme.drawBorder(g, viewLeft + 6, viewTop + 6, viewLeft + 6 + metaW, viewTop + 20,
                    0x66D5AF63);
            g.m_280056_(f_96547_, meta, viewLeft + 12, viewTop + 9, 0xFFF7DFA1, false);
            // Mesh-build progress, top-right of the viewport.
            if (viewport.meshing()) drawLoadingBar(g, viewRight - 66, viewTop + 13, 108, viewport.meshProgress());
        }

        // Drawn even without a view; it then shows 1 of 1 with a full bar.
        drawSliceBar(g, view);
        super.m_88315_(g, mx, my, partial);
    }

    /** Progress bar; a negative ratio draws an indeterminate sweep. */
    private void drawLoadingBar(GuiGraphics g, int centerX, int y, int width, float ratio) {
        // Centered on centerX: with centerX 200 and width 120 the track runs from 140 to 260.
        int x1 = centerX - width / 2;
        int x2 = x1 + width;
        g.m_280509_(x1, y, x2, y + 5, 0xCC120E0C);
        TudiGongUiTheme.drawBorder(g, x1, y, x2, y + 5, 0x66D5AF63);
        if (ratio < 0.0F) {
            // Indeterminate phase: a slug sweeping back and forth.
            float phase = (Util.m_137550_() % 1400) / 1400.0F;
            int barW = width / 3;
            // The slug is a third of the width and moves across the remaining width − 2 − barW
            // range, one full back-and-forth every 1400 clock units.
            int sx = x1 + 1 + (int) ((width - 2 - barW) * (0.5F - 0.5F * Mth.m_14089_(phase * 6.2831855F)));
            g.m_280509_(sx, y + 1, sx + barW, y + 4, 0xFFF7DFA1);
        } else {
            // At least one pixel is filled, so progress 0 still shows a sliver.
            int fillW = Math.max(1, (int) ((width - 2) * Mth.m_14036_(ratio, 0.0F, 1.0F)));
            g.m_280509_(x1 + 1, y + 1, x1 + 1 + fillW, y + 4, 0xFFF7DFA1);
        }
    }

    private void drawSliceBar(GuiGraphics g, PreviewBlockView view) {
        // Skipped when layout left 16 or fewer pixels between the buttons.
        if (sliceBarRight <= sliceBarLeft + 16) return;
        g.m_280509_(sliceBarLeft, sliceBarTop, sliceBarRight, sliceBarBottom,
                TudiGongUiTheme.isDark() ? 0xCC120E0C : 0xCC3B2E22);
        TudiGongUiTheme.drawBorder(g, sliceBarLeft, sliceBarTop, sliceBarRight, sliceBarBottom,
                TudiGongUiTheme.goldDim());
        int maxY = view == null ? 1 : Math.max(1, view.size().m_123342_());
        int curY = view == null ? 1 : view.sliceY();
        // Fill fraction is (curY − 1) / (maxY − 1): with 10 layers and slice 4 that is 3/9, so a
        // 90-wide inner bar fills 30; a single layer counts as full.
        float frac = maxY <= 1 ? 1.0F : (float) (curY - 1) / (maxY - 1);
        int fillW = Math.round((sliceBarRight - sliceBarLeft - 2) * frac);
        if (fillW > 0) {
            g.m_280024_(sliceBarLeft + 1, sliceBarTop + 1, sliceBarLeft + 1 + fillW, sliceBarBottom - 1,
                    TudiGongUiTheme.withAlpha(TudiGongUiTheme.cinnabar(), 0.85F),
                    TudiGongUiTheme.withAlpha(TudiGongUiTheme.cinnabarDark(), 0.85F));
        }
        Component label = Component.m_237110_("gui.tudigong.preview.slice", curY, maxY);
        g.m_280653_(f_96547_, label, (sliceBarLeft + sliceBarRight) / 2, sliceBarTop + 4, 0xFFF3EAD8);
    }

    private void applySliceFromMouse(double mouseX) {
        PreviewBlockView view = viewport.view();
        if (view == null || sliceBarRight <= sliceBarLeft + 2) return;
        // Maps the pointer's position across the bar to 0..1, clamped so dragging past either end
        // pins the slice to the first or last layer.
        float t = Mth.m_14036_((float) ((mouseX - sliceBarLeft) / (sliceBarRight - sliceBarLeft)), 0.0F, 1.0F);
        // With 10 layers and t = 0.5 the target is 1 + round(4.5) = 6; t = 0 gives layer 1 and t =
        // 1 gives layer 10.
        int targetY = 1 + Math.round(t * Math.max(0, view.size().m_123342_() - 1));
        view.setSliceY(targetY);
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        // Buttons get the click first, so the minus and plus buttons win over the slider area.
        if (super.m_6375_(x, y, button)) return true;
        // Left-click on the slider jumps the slice there and starts a drag that follows the
        // pointer.
        if (button == 0 && x >= sliceBarLeft && x <= sliceBarRight && y >= sliceBarTop && y <= sliceBarBottom) {
            draggingSlice = true;
            applySliceFromMouse(x);
            return true;
        }
        if (viewport.view() != null && viewport.contains(x, y)) {
            // Left-click while m_96638_() is false orbits; right-click, or left-click while it is
            // true, pans.
            if (button == 0 && !m_96638_()) {
                draggingOrbit = true;
                return true;
            }
            if (button == 1 || (button == 0 && m_96638_())) {
                draggingPan = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        if (draggingSlice) {
            applySliceFromMouse(x);
            return true;
        }
        if (draggingOrbit) {
            // Horizontal movement is weighted a bit more than vertical when orbiting.
            viewport.orbit((float) dx * 0.65F, (float) dy * 0.55F);
            return true;
        }
        if (draggingPan) {
            viewport.pan((float) dx, (float) dy);
            return true;
        }
        return super.m_7979_(x, y, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double x, double y, int button) {
        // Any release ends every drag, whatever button started it.
        draggingOrbit = false;
        draggingPan = false;
        draggingSlice = false;
        return super.m_6348_(x, y, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        // Scrolling zooms only over a loaded view; elsewhere the base class handles it.
        if (viewport.view() != null && viewport.contains(mouseX, mouseY)) {
            viewport.zoom(scrollY);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollY);
    }

    @Override
    public void m_7861_() {
        // Leaving before the snapshot arrives sends a cancel for this request.
        if (!received && f_96541_ != null && f_96541_.m_91403_() != null) {
            TDGPacketHandler.sendToServer(new RequestPreview(npc, request, id, structure, true));
        }
        viewport.close();
    }

    @Override
    public boolean m_7043_() {
        // Always false.
        return false;
    }

    @Override
    public void m_7379_() {
        // Returns to the screen this preview was opened from instead of closing the whole stack.
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
        // The backdrop is drawn in the render method.
    }

    private record CacheKey(ResourceLocation id, boolean structure) {
    }
}
