/*
 * Lists the structures or biomes of a search screen and filters them against its search box. An
 * entry matches when every space-separated term of the query occurs, ignoring case, in its name,
 * its id, its dimensions, or the key of a tag, mod-id, set or type group that lists it; an empty
 * query lists everything. Each row shows the name, the id and the dimensions with a preview
 * button. Clicking a row selects it and clicking the selected row submits it; refresh reports the
 * match count through the count callback.
 */
package com.garlania.tudigong.client.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.lwjgl.glfw.GLFW;

/**
 * Holds no list data of its own. The maps passed in are kept by reference and read again on every
 * refresh, so callers can refill them and then call refresh. Rows are rebuilt from scratch on each
 * refresh, in the iteration order of the names map. Selection, paging and tab completion all work
 * on the current rows. The screen learns about previews and submits only through the two
 * callbacks.
 */
public class ResourceList extends ObjectSelectionList<ResourceList.Entry> {
    private final Map<ResourceLocation, String> names;
    private final EditBox searchBox;
    /**
     * The four group maps are held in a fixed order: tags, mod ids, sets, types. Matching treats
     * them all the same way.
     */
    private final List<Map<String, Set<ResourceLocation>>> groups;
    /**
     * Used twice: the full ids count as search fields, and the paths of those ids make up a row's
     * third line.
     */
    private final Map<ResourceLocation, List<ResourceLocation>> dimensions;
    private final Map<ResourceLocation, ResourceLocation> toType;
    private final IntConsumer countCallback;
    private final Consumer<ResourceLocation> previewCallback;
    private final Consumer<ResourceLocation> submitCallback;

    public ResourceList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight,
                        Map<ResourceLocation, String> names, EditBox searchBox,
                        Map<String, Set<ResourceLocation>> tags, Map<String, Set<ResourceLocation>> modIds,
                        Map<String, Set<ResourceLocation>> sets, Map<ResourceLocation, List<ResourceLocation>> dimensions,
                        Map<String, Set<ResourceLocation>> types, Map<ResourceLocation, ResourceLocation> toType,
                        IntConsumer countCallback, Consumer<ResourceLocation> previewCallback,
                        Consumer<ResourceLocation> submitCallback) {
        super(minecraft, width, height, top, bottom, itemHeight);
        this.names = names;
        this.searchBox = searchBox;
        // List.of rejects null elements, so callers pass empty maps for the groups they lack, as
        // BiomeSearchScreen does with NO_GROUPS.
        this.groups = List.of(tags, modIds, sets, types);
        this.dimensions = dimensions;
        this.toType = toType;
        this.countCallback = countCallback;
        this.previewCallback = previewCallback;
        this.submitCallback = submitCallback;
    }

    public void refresh(String query) {
        refresh(query, false);
    }

    /**
     * Rebuilds the rows for the query. With keepState the selected id stays selected while it still
     * matches and the scroll stays where it was; otherwise both reset.
     */
    public void refresh(String query, boolean keepState) {
        // The selected id and the scroll position are captured before the rows are cleared, since
        // clearing discards them.
        ResourceLocation selectedId = keepState && m_93511_() != null ? m_93511_().id : null;
        double scroll = m_93517_();
        m_93516_();
        for (Map.Entry<ResourceLocation, String> e : names.entrySet()) {
            if (matches(e.getKey(), e.getValue(), query)) {
                Entry entry = new Entry(e.getKey(), e.getValue());
                m_7085_(entry);
                // A selected id that no longer matches gets no row, so the selection is dropped.
                if (e.getKey().equals(selectedId)) m_6987_(entry);
            }
        }
        m_93410_(keepState ? scroll : 0);
        // The reported count is the number of rows that matched.
        countCallback.accept(m_6702_().size());
    }

    private boolean matches(ResourceLocation id, String name, String query) {
        // The name is lowercased for matching but the id string is used as is. Terms are
        // lowercased too, so they find ids only in lowercase.
        List<String> fields = new ArrayList<>(List.of(name.toLowerCase(Locale.ROOT), id.toString()));
        for (Map<String, Set<ResourceLocation>> group : groups) {
            // A group key becomes a field only when that group lists the id. Every group is
            // scanned for every entry on each refresh.
            group.forEach((key, members) -> {
                if (members.contains(id)) fields.add(key.toLowerCase(Locale.ROOT));
            });
        }
        for (ResourceLocation dim : dimensions.getOrDefault(id, List.of())) fields.add(dim.toString());
        // Each term must occur as a substring of at least one field. For example, "for mine"
        // matches a biome named Forest whose id is in the minecraft namespace. A blank query
        // splits into one empty term, which is skipped, so every entry matches.
        for (String term : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!term.isEmpty() && fields.stream().noneMatch(f -> f.contains(term))) return false;
        }
        return true;
    }

    /** Scrolls by as many whole rows as fit in the list, up for a negative direction. */
    public void page(int direction) {
        // For example, with f_93391_ − f_93390_ = 111 and f_93387_ = 44, the page is (111 − 4) /
        // 44 = 2 rows, so the scroll moves by 88. The max keeps a page at least one row.
        int rows = Math.max(1, (f_93391_ - f_93390_ - 4) / f_93387_);
        m_93410_(m_93517_() + direction * rows * f_93387_);
    }

    /** Puts the selected row's id, else the first row's, into the search box. */
    public void handleTabCompletion() {
        // With no selection the first row is used. With no rows at all, the box is left unchanged.
        Entry entry = m_93511_() != null ? m_93511_() : m_6702_().isEmpty() ? null : m_6702_().get(0);
        if (entry != null) searchBox.m_94144_(entry.id.toString());
    }

    /** The selected id while it still matches the search box's text, else null. */
    public ResourceLocation getSelectedResourceIdForCurrentInput() {
        Entry entry = m_93511_();
        // Returns null when nothing is selected, or when the selection no longer matches the box's
        // text. The search screen then falls back to the typed text.
        return entry != null && matches(entry.id, entry.name, searchBox.m_94155_()) ? entry.id : null;
    }

    @Override
    public int m_5759_() {
        return f_93388_ - 16;
    }

    @Override
    protected int m_5756_() {
        return f_93392_ - 6;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter submits only when a row is selected; otherwise the key goes to the inherited
        // handling.
        if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) && m_93511_() != null) {
            submitCallback.accept(m_93511_().id);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The gradient and border are drawn first, so the rows drawn by super appear on top of
        // them.
        g.m_280024_(f_93393_, f_93390_, f_93392_, f_93391_, TudiGongUiTheme.listBgTop(), TudiGongUiTheme.listBgBot());
        TudiGongUiTheme.drawBorder(g, f_93393_, f_93390_, f_93392_, f_93391_, TudiGongUiTheme.goldHairline());
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public class Entry extends ObjectSelectionList.Entry<Entry> {
        private final ResourceLocation id;
        private final String name;
        private final String dimensionText;
        private final TudiGongButton previewButton;

        Entry(ResourceLocation id, String name) {
            this.id = id;
            this.name = name;
            List<String> dims = new ArrayList<>();
            // The row shows only the path of each dimension, for example "the_nether" for
            // "minecraft:the_nether", while matching uses the full id.
            for (ResourceLocation dim : dimensions.getOrDefault(id, List.of())) dims.add(dim.m_135815_());
            ResourceLocation type = toType.get(id);
            // With dimension paths overworld and the_nether and a type whose path is bar, the text
            // is "overworld, the_nether  ·  bar". With no dimensions it is just "bar", and with no
            // type the separator is left out.
            this.dimensionText = String.join(", ", dims) + (type == null ? "" : (dims.isEmpty() ? "" : "  ·  ") + type.m_135815_());
            // The button is made at 0,0 and moved to its place on each render.
            this.previewButton = TudiGongButton.preview(0, 0, 52, 16, Component.m_237115_("gui.tudigong.preview.button"),
                    button -> previewCallback.accept(id));
        }

        @Override
        public void m_6311_(GuiGraphics g, int index, int top, int left, int width, int height,
                            int mouseX, int mouseY, boolean hovering, float partialTick) {
            Font font = Minecraft.m_91087_().f_91062_;
            boolean selected = m_93511_() == this;
            // Selection wins over hover, and hover wins over the alternating even and odd
            // background.
            int topColor = selected ? TudiGongUiTheme.cardSelectedTop() : hovering ? TudiGongUiTheme.cardHoverTop()
                    : index % 2 == 0 ? TudiGongUiTheme.cardBgEven() : TudiGongUiTheme.cardBgOdd();
            // Rows that are neither selected nor hovered get a flat fill, because both colours are
            // the same.
            int bottomColor = selected ? TudiGongUiTheme.cardSelectedBot() : hovering ? TudiGongUiTheme.cardHoverBot() : topColor;
            g.m_280024_(left, top, left + width, top + height, topColor, bottomColor);
            TudiGongUiTheme.drawBorder(g, left, top, left + width, top + height,
                    selected ? TudiGongUiTheme.goldBright() : TudiGongUiTheme.goldHairline());
            // Seventy-two is kept back on the right for the 52-wide preview button, which sits 60
            // in from the row's edge.
            int textWidth = width - 72;
            g.m_280056_(font, font.m_92834_(name, textWidth), left + 8, top + 5,
                    selected ? 0xFFFFF6E4 : TudiGongUiTheme.inkPrimary(), false);
            g.m_280056_(font, font.m_92834_(id.toString(), textWidth), left + 8, top + 16,
                    selected ? 0xFFF2E7D3 : TudiGongUiTheme.inkSecondary(), false);
            g.m_280056_(font, font.m_92834_(dimensionText, textWidth), left + 8, top + 27,
                    selected ? 0xFFE8D9BE : TudiGongUiTheme.inkMuted(), false);
            // The button is placed again each frame because rows move with scrolling. This keeps
            // its click area on the drawn row.
            previewButton.m_252865_(left + width - 60);
            previewButton.m_253211_(top + (height - 16) / 2);
            previewButton.m_88315_(g, mouseX, mouseY, partialTick);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // The preview button gets the click first, so pressing it neither selects nor submits
            // the row.
            if (previewButton.m_6375_(mouseX, mouseY, button)) return true;
            if (button != 0) return false;
            // The first left click selects the row, and a second left click on the selected row
            // submits it.
            if (m_93511_() == this) submitCallback.accept(id);
            else m_6987_(this);
            return true;
        }

        @Override
        public Component m_142172_() {
            return Component.m_237110_("narrator.select", name);
        }
    }
}
