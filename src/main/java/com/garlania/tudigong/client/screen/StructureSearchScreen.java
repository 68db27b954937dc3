/*
 * Lets the player filter known structures by text and send the chosen one to the server as a
 * search for the NPC whose entity id this screen holds. The static maps are shared lookup tables
 * passed to ResourceList, which filters them against the search box. markDataChanged bumps a
 * version counter; open screens notice the change on their next tick and refresh the list.
 * Submitting sets awaitingReply and sends HandleSearchPacket; from then on clicks, typed
 * characters and every key except Escape are swallowed. Closing sends HandleNpcInteractionPacket
 * with 0 for the same NPC.
 */
package com.garlania.tudigong.client.screen;

import com.garlania.tudigong.client.widget.ResourceList;
import com.garlania.tudigong.client.widget.TudiGongButton;
import com.garlania.tudigong.client.widget.TudiGongEditBox;
import com.garlania.tudigong.client.widget.TudiGongUiTheme;
import com.garlania.tudigong.network.TDGPacketHandler;
import com.garlania.tudigong.network.packet.server.HandleNpcInteractionPacket;
import com.garlania.tudigong.network.packet.server.HandleSearchPacket;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
public class StructureSearchScreen extends Screen {

    /**
     * Structure id to display name, insertion-ordered; the same map names the preview screen's
     * title.
     */
    public static final Map<ResourceLocation, String> STRUCTURE_NAME_MAP = new LinkedHashMap<>();
    public static final Map<String, Set<ResourceLocation>> STRUCTURE_TAGS = new LinkedHashMap<>();
    public static final Map<String, Set<ResourceLocation>> STRUCTURE_MOD_IDS = new LinkedHashMap<>();
    public static final Map<String, Set<ResourceLocation>> STRUCTURE_SETS = new LinkedHashMap<>();
    public static final Map<String, Set<ResourceLocation>> STRUCTURE_TYPES = new LinkedHashMap<>();
    public static final Map<ResourceLocation, ResourceLocation> STRUCTURE_TO_TYPE_MAP = new LinkedHashMap<>();
    public static final Map<ResourceLocation, List<ResourceLocation>> STRUCTURE_DIMENSIONS = new LinkedHashMap<>();
    /**
     * Shared across all instances; only markDataChanged changes it.
     */
    private static long dataVersion;
    private final int tudigongId;
    private EditBox searchBox;
    private ResourceList resourceList;
    private boolean awaitingReply;
    private long observedDataVersion = -1;
    private int resultCount;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;
    private int layoutWidth;
    private int layoutHeight;

    /**
     * Call after changing any of the static maps so open screens refresh on their next tick
     * instead of showing stale entries.
     */
    public static void markDataChanged() {
        dataVersion++;
    }

    public StructureSearchScreen(int tudigongId) {
        super(Component.m_237115_("gui.tudigong.search.structure_title"));
        this.tudigongId = tudigongId;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        layoutWidth = f_96543_;
        layoutHeight = f_96544_;
        // The old box's text is carried into the new one, so a resize does not lose the query.
        String previousQuery = searchBox == null ? "" : searchBox.m_94155_();
        // Panel is at most 436 wide and centered, leaving at least 18 on each side: with f_96543_
        // = 400 it is 364 wide starting at 18.
        int panelWidth = Math.min(436, f_96543_ - 36);
        panelLeft = (f_96543_ - panelWidth) / 2;
        panelRight = panelLeft + panelWidth;
        panelTop = 14;
        panelBottom = f_96544_ - 14;
        int contentLeft = panelLeft + 16;
        int contentWidth = panelWidth - 32;
        int fieldTop = panelTop + 34;
        int listTop = fieldTop + 27;
        int listBottom = panelBottom - 34;

        Component structTab = Component.m_237115_("gui.tudigong.tab.structure");
        Component biomeTab = Component.m_237115_("gui.tudigong.tab.biome");
        int tabW = Math.max(42, Math.max(f_96547_.m_92852_(structTab), f_96547_.m_92852_(biomeTab)) + 12);
        int tabRight = panelRight - 16;
        int tabY = panelTop + 8;
        // This tab is the current one, so its action does nothing.
        m_142416_(TudiGongButton.tab(tabRight - tabW * 2, tabY, tabW, 15, structTab, true, button -> {
        }));
        // Switching tabs replaces this screen with a biome search for the same NPC.
        m_142416_(TudiGongButton.tab(tabRight - tabW, tabY, tabW, 15, biomeTab, false,
                button -> f_96541_.m_91152_(new BiomeSearchScreen(tudigongId))));

        searchBox = new TudiGongEditBox(f_96547_, contentLeft, fieldTop, contentWidth, 22,
                Component.m_237115_("gui.tudigong.search.placeholder"));
        searchBox.m_94199_(32500);
        searchBox.m_94144_(previousQuery);
        m_142416_(searchBox);

        m_142416_(TudiGongButton.secondary(contentLeft, panelBottom - 27, 74, 18,
                Component.m_237115_("gui.tudigong.history.button"),
                button -> f_96541_.m_91152_(new HistoryScreen(this))));
        m_142416_(PreferencesScreen.icon(this, panelRight - 16 - 18, panelBottom - 27));

        // The callbacks report the match count for the footer, open a structure preview with this
        // screen as its parent, and submit the item's id as a search.
        resourceList = new ResourceList(Minecraft.m_91087_(), contentWidth, f_96544_, listTop, listBottom,
                44, STRUCTURE_NAME_MAP, searchBox, STRUCTURE_TAGS, STRUCTURE_MOD_IDS, STRUCTURE_SETS,
                STRUCTURE_DIMENSIONS, STRUCTURE_TYPES, STRUCTURE_TO_TYPE_MAP,
                resultCount -> this.resultCount = resultCount,
                id -> f_96541_.m_91152_(new PreviewScreen(this, tudigongId, id, true, STRUCTURE_NAME_MAP.get(id))),
                id -> submitSearch(id.toString()));
        resourceList.m_93507_(contentLeft);
        m_142416_(resourceList);
        // Every edit in the search box re-filters the list.
        searchBox.m_94151_(resourceList::refresh);
        resourceList.refresh(previousQuery, false);
        // Taking the current version here stops the next tick from refreshing a second time.
        observedDataVersion = dataVersion;
        m_264313_(searchBox);
    }

    @Override
    protected void m_267719_() {
        // The base step only runs on the first layout or after a real size change.
        if (searchBox == null || f_96543_ != layoutWidth || f_96544_ != layoutHeight) {
            super.m_267719_();
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // The version check catches data that arrived while this screen was open; the refresh
        // keeps the current query.
        if (observedDataVersion != dataVersion && resourceList != null) {
            observedDataVersion = dataVersion;
            resourceList.refresh(searchBox.m_94155_(), true);
        }
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        float progress = 1.0F;
        TudiGongUiTheme.drawBackdropDim(graphics, f_96543_, f_96544_, progress);
        TudiGongUiTheme.drawScrollPanel(graphics, panelLeft, panelTop, panelRight, panelBottom, progress);
        TudiGongUiTheme.drawTitle(graphics, f_96547_, panelLeft + 16, panelTop + 11, f_96539_, progress);
        TudiGongUiTheme.drawDivider(graphics, panelLeft + 16, panelRight - 16, panelTop + 27, progress);
        // While a search is pending the footer shows a working message in place of the match
        // count.
        Component count = awaitingReply ? Component.m_237115_("gui.tudigong.search.working")
                : Component.m_237110_("gui.tudigong.search.result_count", resultCount);
        // Centered on the full screen width rather than on the panel; both match because the panel
        // is centered.
        int countX = (f_96543_ - f_96547_.m_92852_(count)) / 2;
        graphics.m_280614_(f_96547_, count, countX, panelBottom - 22, TudiGongUiTheme.inkMuted(), false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void submitSearch(String searchString) {
        // Ignores empty input and a second submit while one is still pending.
        if (awaitingReply || searchString.isEmpty()) {
            return;
        }
        awaitingReply = true;
        TDGPacketHandler.sendToServer(new HandleSearchPacket(tudigongId, searchString, true));
    }

    //用于服务端响应切换时的回调
    boolean isAwaitingReply(int entityId) {
        return awaitingReply && tudigongId == entityId;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Returning true while waiting swallows every click, list and buttons included.
        return awaitingReply || super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return awaitingReply || super.m_5534_(codePoint, modifiers);
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
        // Runs after the base close so the server is told the interaction ended.
        TDGPacketHandler.sendToServer(new HandleNpcInteractionPacket(tudigongId, 0));
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (awaitingReply) {
            // While waiting only Escape reaches the base handler; any other key is reported as
            // handled and dropped.
            return keyCode != GLFW.GLFW_KEY_ESCAPE || super.m_7933_(keyCode, scanCode, modifiers);
        }
        // Page Up and Page Down move the list one page, even when the search box does not have
        // focus.
        if (keyCode == GLFW.GLFW_KEY_PAGE_UP || keyCode == GLFW.GLFW_KEY_PAGE_DOWN) {
            resourceList.page(keyCode == GLFW.GLFW_KEY_PAGE_UP ? -1 : 1);
            return true;
        }
        if (searchBox.m_93696_()) {
            if (keyCode == GLFW.GLFW_KEY_TAB) {
                resourceList.handleTabCompletion();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                ResourceLocation selected = resourceList.getSelectedResourceIdForCurrentInput();
                // Enter prefers the list's selection for the current input and falls back to the
                // trimmed text, so a partial name with a matching selection still sends a full id.
                submitSearch(selected == null ? searchBox.m_94155_().trim() : selected.toString());
                return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    public int getTudigongId() {
        return tudigongId;
    }

    @Override
    public boolean m_7043_() {
        // Always false.
        return false;
    }
}
