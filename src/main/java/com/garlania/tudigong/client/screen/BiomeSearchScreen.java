/*
 * The biome twin of StructureSearchScreen: the same panel, keys and waiting rules, listing the
 * biomes of the client's registry with their tags, mod ids and the dimensions the server reported
 * in BIOME_DIMENSIONS. Previews ask for a biome snapshot, and submitting sends HandleSearchPacket
 * with structure false. markDataChanged bumps a version counter that open screens check on their
 * next tick. Closing sends HandleNpcInteractionPacket with 0 for the same NPC.
 */
package com.garlania.tudigong.client.screen;

import com.garlania.tudigong.client.widget.ResourceList;
import com.garlania.tudigong.client.widget.TudiGongButton;
import com.garlania.tudigong.client.widget.TudiGongEditBox;
import com.garlania.tudigong.client.widget.TudiGongUiTheme;
import com.garlania.tudigong.network.TDGPacketHandler;
import com.garlania.tudigong.network.packet.client.SyncStructureDataPacket;
import com.garlania.tudigong.network.packet.server.HandleNpcInteractionPacket;
import com.garlania.tudigong.network.packet.server.HandleSearchPacket;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import org.lwjgl.glfw.GLFW;

/**
 * Opens for one NPC, given as tudigongId, and stays bound to it: the tab switch, previews,
 * searches and the close message all carry that id. m_7856_ lays out the panel and rebuilds the
 * list from the static biome tables each time it runs, keeping whatever query was typed. m_86600_
 * reloads the tables and refreshes the list, keeping selection and scroll, after markDataChanged
 * has bumped the shared counter. While a search is pending, the screen swallows clicks, typed
 * characters and every key except Escape.
 */
@OnlyIn(Dist.CLIENT)
public class BiomeSearchScreen extends Screen {

    /**
     * Biome id to the dimensions whose biome source can produce it, as the server sent it.
     */
    public static final Map<ResourceLocation, List<ResourceLocation>> BIOME_DIMENSIONS = new LinkedHashMap<>();
    /**
     * These three tables are static and shared by every instance. loadBiomes clears and refills
     * them, and ResourceList keeps references to the same map objects, so a refill shows up on the
     * list's next refresh.
     */
    private static final Map<ResourceLocation, String> BIOME_NAME_MAP = new LinkedHashMap<>();
    private static final Map<String, Set<ResourceLocation>> BIOME_TAGS = new LinkedHashMap<>();
    private static final Map<String, Set<ResourceLocation>> BIOME_MOD_IDS = new LinkedHashMap<>();
    /**
     * Biomes have no sets or types; these stay empty so the list takes the same arguments.
     */
    private static final Map<String, Set<ResourceLocation>> NO_GROUPS = Map.of();
    /**
     * Empty, so rows never get a type suffix in their dimension line and there is nothing
     * type-related to match.
     */
    private static final Map<ResourceLocation, ResourceLocation> NO_TYPES = Map.of();
    /**
     * A counter rather than a flag, so each open screen can tell on its own whether it has seen
     * the latest data.
     */
    private static long dataVersion;
    private final int tudigongId;
    private EditBox searchBox;
    private ResourceList resourceList;
    /**
     * Set by submitSearch. It blocks further submits and the input handlers below.
     */
    private boolean awaitingReply;
    private long observedDataVersion = -1;
    private int resultCount;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;
    /**
     * The size used for the last layout, so m_267719_ can tell whether the screen size has changed
     * since then.
     */
    private int layoutWidth;
    private int layoutHeight;

    public static void markDataChanged() {
        // This only bumps the counter. Several bumps between two ticks still cause a single reload
        // in m_86600_.
        dataVersion++;
    }

    public BiomeSearchScreen(int tudigongId) {
        super(Component.m_237115_("gui.tudigong.search.biome_title"));
        this.tudigongId = tudigongId;
    }

    /**
     * Refills the name, tag and mod-id tables from the client's biome registry; names come from
     * the language's biome key when it has one, else the id's path.
     */
    private void loadBiomes() {
        BIOME_NAME_MAP.clear();
        BIOME_TAGS.clear();
        BIOME_MOD_IDS.clear();
        // Without that field the tables stay empty and the list shows no biomes.
        if (f_96541_.f_91073_ == null) {
            return;
        }
        Registry<Biome> biomes = f_96541_.f_91073_.m_9598_().m_175515_(Registries.f_256952_);
        biomes.m_203611_().forEach(holder -> {
            ResourceLocation id = holder.m_205785_().m_135782_();
            BIOME_NAME_MAP.put(id, SyncStructureDataPacket.nameOf("biome", id));
            // Grouping by namespace lets a term such as a mod id match every biome that mod adds.
            BIOME_MOD_IDS.computeIfAbsent(id.m_135827_(), k -> new LinkedHashSet<>()).add(id);
            // The key is the tag location's full string, namespace included, so both parts of a
            // tag id are searchable.
            holder.m_203616_().forEach(tag -> BIOME_TAGS.computeIfAbsent(tag.f_203868_().toString(),
                    k -> new LinkedHashSet<>()).add(id));
        });
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        layoutWidth = f_96543_;
        layoutHeight = f_96544_;
        // m_7856_ can run again on an existing screen, and the old search box still holds the
        // text, so the query survives re-layout.
        String previousQuery = searchBox == null ? "" : searchBox.m_94155_();
        // For example, a screen width of 400 gives a panel width of min(436, 364) = 364. The panel
        // then spans 18 to 382, and the content spans 34 to 366.
        int panelWidth = Math.min(436, f_96543_ - 36);
        panelLeft = (f_96543_ - panelWidth) / 2;
        panelRight = panelLeft + panelWidth;
        panelTop = 14;
        panelBottom = f_96544_ - 14;
        int contentLeft = panelLeft + 16;
        int contentWidth = panelWidth - 32;
        // The search field sits 34 below the panel top, the list starts 27 below the field, and
        // the list ends 34 above the panel bottom to leave room for the buttons and the count
        // line.
        int fieldTop = panelTop + 34;
        int listTop = fieldTop + 27;
        int listBottom = panelBottom - 34;

        Component structTab = Component.m_237115_("gui.tudigong.tab.structure");
        Component biomeTab = Component.m_237115_("gui.tudigong.tab.biome");
        // Both tabs take the width of the wider label plus 12, and never less than 42; a 50-wide
        // label gives 62.
        int tabW = Math.max(42, Math.max(f_96547_.m_92852_(structTab), f_96547_.m_92852_(biomeTab)) + 12);
        int tabRight = panelRight - 16;
        int tabY = panelTop + 8;
        // Switching tabs replaces this screen with a structure search for the same NPC.
        m_142416_(TudiGongButton.tab(tabRight - tabW * 2, tabY, tabW, 15, structTab, false,
                button -> f_96541_.m_91152_(new StructureSearchScreen(tudigongId))));
        // This is the active tab, so its action does nothing.
        m_142416_(TudiGongButton.tab(tabRight - tabW, tabY, tabW, 15, biomeTab, true, button -> {
        }));

        searchBox = new TudiGongEditBox(f_96547_, contentLeft, fieldTop, contentWidth, 22,
                Component.m_237115_("gui.tudigong.search.placeholder"));
        searchBox.m_94199_(32500);
        searchBox.m_94144_(previousQuery);
        m_142416_(searchBox);

        // The history screen gets this screen as its parent, so going back returns here with the
        // same NPC.
        m_142416_(TudiGongButton.secondary(contentLeft, panelBottom - 27, 74, 18,
                Component.m_237115_("gui.tudigong.history.button"),
                button -> f_96541_.m_91152_(new HistoryScreen(this))));
        m_142416_(PreferencesScreen.icon(this, panelRight - 16 - 18, panelBottom - 27));

        // The tables must be filled before the list is built, because the list reads them during
        // the refresh below.
        loadBiomes();
        // Biomes fill only the tag and mod-id group slots, with NO_GROUPS for sets and types.
        // Preview opens PreviewScreen with the biome flag set to false and the display name, and
        // submitting a row sends its full id.
        resourceList = new ResourceList(Minecraft.m_91087_(), contentWidth, f_96544_, listTop, listBottom,
                44, BIOME_NAME_MAP, searchBox, BIOME_TAGS, BIOME_MOD_IDS, NO_GROUPS,
                BIOME_DIMENSIONS, NO_GROUPS, NO_TYPES,
                resultCount -> this.resultCount = resultCount,
                id -> f_96541_.m_91152_(new PreviewScreen(this, tudigongId, id, false, BIOME_NAME_MAP.get(id))),
                id -> submitSearch(id.toString()));
        resourceList.m_93507_(contentLeft);
        m_142416_(resourceList);
        // The responder passes only the text, so it reaches the one-argument refresh. Each edit
        // therefore clears the selection and scrolls back to the top.
        searchBox.m_94151_(resourceList::refresh);
        resourceList.refresh(previousQuery, false);
        // This marks the data just loaded as seen, so the next tick does not reload it again.
        observedDataVersion = dataVersion;
        m_264313_(searchBox);
    }

    @Override
    protected void m_267719_() {
        // The inherited behaviour runs only before the first layout or after a resize. Otherwise
        // the current widgets stay as they are.
        if (searchBox == null || f_96543_ != layoutWidth || f_96544_ != layoutHeight) {
            super.m_267719_();
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // The null check skips ticks before the first layout.
        if (observedDataVersion != dataVersion && resourceList != null) {
            observedDataVersion = dataVersion;
            loadBiomes();
            // Passing true keeps the selected biome while it still matches the query, and keeps
            // the scroll position.
            resourceList.refresh(searchBox.m_94155_(), true);
        }
    }

    /**
     * Left empty because m_88315_ draws its own dim backdrop.
     */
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
        // While waiting, the count line shows the working text instead of the match count.
        Component count = awaitingReply ? Component.m_237115_("gui.tudigong.search.working")
                : Component.m_237110_("gui.tudigong.search.result_count", resultCount);
        // The text is centred on the whole screen, which is also the panel's centre, since the
        // panel is centred.
        int countX = (f_96543_ - f_96547_.m_92852_(count)) / 2;
        graphics.m_280614_(f_96547_, count, countX, panelBottom - 22, TudiGongUiTheme.inkMuted(), false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void submitSearch(String searchString) {
        // This stops a second request while one is pending, and an empty search string.
        if (awaitingReply || searchString.isEmpty()) {
            return;
        }
        awaitingReply = true;
        TDGPacketHandler.sendToServer(new HandleSearchPacket(tudigongId, searchString, false));
    }

    /**
     * True only when a request is pending and it was made for the given entity id.
     */
    boolean isAwaitingReply(int entityId) {
        return awaitingReply && tudigongId == entityId;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // While waiting, clicks are consumed and never reach the widgets.
        return awaitingReply || super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return awaitingReply || super.m_5534_(codePoint, modifiers);
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
        // The close message goes to the same NPC, with 0 as its second value.
        TDGPacketHandler.sendToServer(new HandleNpcInteractionPacket(tudigongId, 0));
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (awaitingReply) {
            // While waiting, only Escape reaches the inherited handler; every other key is
            // reported as handled and ignored.
            return keyCode != GLFW.GLFW_KEY_ESCAPE || super.m_7933_(keyCode, scanCode, modifiers);
        }
        // The paging keys work whether or not the search box has focus.
        if (keyCode == GLFW.GLFW_KEY_PAGE_UP || keyCode == GLFW.GLFW_KEY_PAGE_DOWN) {
            resourceList.page(keyCode == GLFW.GLFW_KEY_PAGE_UP ? -1 : 1);
            return true;
        }
        if (searchBox.m_93696_()) {
            if (keyCode == GLFW.GLFW_KEY_TAB) {
                // Tab and Enter are taken over only while the search box has focus. Otherwise they
                // fall through to the default handling.
                resourceList.handleTabCompletion();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                // A selection is submitted only if it still matches the typed text. Otherwise the
                // trimmed text is sent as typed; for example, "  plains " with nothing selected
                // sends "plains".
                ResourceLocation selected = resourceList.getSelectedResourceIdForCurrentInput();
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
        return false;
    }
}
