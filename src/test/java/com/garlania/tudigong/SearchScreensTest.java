/*
 * Drives the search screens through the stand-in host as a player does (list filter, biome search,
 * history): the list's filter rules, a biome search answered by the server, data that arrives
 * while a screen is open, a stale reply, and the history of received results.
 */
package com.garlania.tudigong;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlania.tudigong.client.screen.BiomeSearchScreen;
import com.garlania.tudigong.client.screen.HistoryScreen;
import com.garlania.tudigong.client.screen.StructureSearchScreen;
import com.garlania.tudigong.client.screen.TudiGongDialogueScreen;
import com.garlania.tudigong.entity.TudiGongEntity;
import com.garlania.tudigong.network.packet.client.OpenTudiGongDialoguePacket;
import com.garlania.tudigong.network.packet.client.SyncBiomeDimensionsPacket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import stubhost.Host;

class SearchScreensTest {
    private static Host host;
    private static TudiGongEntity npc;

    @BeforeAll
    static void summon() {
        host = Host.get();
        // Reuses an NPC already in the player's level that is not leaving; only when none is found
        // is a new one summoned.
        npc = findNpc();
        if (npc != null) {
            return;
        }
        Item spell = ForgeRegistries.ITEMS.getValue(new ResourceLocation("tudigong", "tudi_command_spell"));
        host.player.m_36356_(new ItemStack(spell));
        List<ItemStack> items = host.player.m_150109_().f_35974_;
        // Puts the hotbar slot that holds the spell into the main hand; if several of the nine
        // slots hold it, the last one wins.
        for (int i = 0; i < 9; i++) if (items.get(i).m_41720_() == spell) host.player.m_150109_().f_35977_ = i;
        spell.m_6225_(new UseOnContext(host.player, InteractionHand.MAIN_HAND, host.player.m_20183_().m_7918_(0, -1, 0), Direction.UP));
        host.tick(3);
        npc = findNpc();
        // Escape closes the greeting dialogue that the summon opens, which frees the NPC for the
        // tests' own right-clicks.
        host.mc.keyPressed(GLFW.GLFW_KEY_ESCAPE);
        host.tick(2);
    }

    private static TudiGongEntity findNpc() {
        for (Entity e : host.player.m_284548_().entities()) {
            // An NPC that is leaving is skipped, so the tests never talk to one that is on its way
            // out.
            if (e instanceof TudiGongEntity t && !t.isLeaving()) return t;
        }
        return null;
    }

    /** Opens the dialogue by right-click, completes its text and picks a choice (1 structures, 2 biomes). */
    private static Screen openSearch(int key) {
        // Clearing the screen first makes the right-click open a fresh dialogue, and Space
        // completes its line before the choice key.
        host.mc.m_91152_(null);
        host.player.m_36157_(npc, InteractionHand.MAIN_HAND);
        host.tick(2);
        host.mc.keyPressed(GLFW.GLFW_KEY_SPACE);
        host.mc.keyPressed(key);
        host.tick(1);
        return host.mc.f_91080_;
    }

    private static void type(String text) {
        // Each character goes to the focused box, then a frame is drawn so that drawn() sees the
        // refreshed list.
        text.chars().forEach(c -> host.mc.charTyped((char) c));
        host.frame();
    }

    private static void clear() {
        // Sixty backspaces empty any query these tests type; the longest, "nothing-like-this", has
        // 17 characters.
        for (int i = 0; i < 60; i++) host.mc.keyPressed(GLFW.GLFW_KEY_BACKSPACE);
    }

    private static boolean drawn(String text) {
        // Reads only the last frame drawn, so callers draw one first, as type() does.
        return host.mc.drawnTexts().stream().anyMatch(t -> t.endsWith(") " + text));
    }

    @Test
    void structureListFiltersByTermsIgnoringCase() {
        assertInstanceOf(StructureSearchScreen.class, openSearch(GLFW.GLFW_KEY_1));
        host.frame();
        // An empty query matches every entry in the name map.
        assertTrue(drawn("Matches: " + StructureSearchScreen.STRUCTURE_NAME_MAP.size()), "empty query lists all");
        type("VILL");
        // Upper-case "VILL" still finds village_plains, so matching ignores case.
        assertTrue(drawn("Matches: 1") && drawn("minecraft:village_plains"));
        clear();
        type("minecraft nether");
        // Both terms must match somewhere in the same entry, and only the fortress has both.
        assertTrue(drawn("Matches: 1") && drawn("minecraft:fortress"), "every term in name, id, group or dimension");
        clear();
        type("nothing-like-this");
        assertTrue(drawn("Matches: 0"));
        clear();
        type("fortr");
        // Tab fills the box with the only match's id, and that id still matches itself.
        host.mc.keyPressed(GLFW.GLFW_KEY_TAB);
        host.frame();
        assertTrue(drawn("minecraft:fortress") && drawn("Matches: 1"), "Tab puts the match's id into the box");
        host.mc.keyPressed(GLFW.GLFW_KEY_ESCAPE);
        // Escape from the list closes every screen instead of going back to the dialogue.
        assertSame(null, host.mc.f_91080_);
    }

    @Test
    void biomeSearchAnswersAndHistoryListsIt() {
        assertInstanceOf(BiomeSearchScreen.class, openSearch(GLFW.GLFW_KEY_2));
        // Copies the current map and adds the_end as a dimension for forest. The packet's handler
        // then runs directly, with no sender, while the screen is open.
        Map<ResourceLocation, List<ResourceLocation>> dims = new HashMap<>(BiomeSearchScreen.BIOME_DIMENSIONS);
        dims.put(new ResourceLocation("forest"), List.of(new ResourceLocation("the_end")));
        new SyncBiomeDimensionsPacket(dims).execute(null);
        host.tick(1);
        type("forest the_end");
        assertTrue(drawn("Matches: 1") && drawn("the_end"), "data that arrives while open refreshes the list");

        Screen before = host.mc.f_91080_;
        // A dialogue reply that arrives while no search is waiting leaves the screen unchanged,
        // yet the history below still lists its text.
        TudiGongDialogueScreen.open(new OpenTudiGongDialoguePacket(npc.m_19879_(), false, Component.m_237113_("stale"), true, false));
        assertSame(before, host.mc.f_91080_, "a reply no screen waits for is ignored");

        clear();
        type("minecraft:desert");
        // Enter sends the search and the working message appears. A character typed while waiting
        // does not stop the answer, which opens the dialogue within four ticks.
        host.mc.keyPressed(GLFW.GLFW_KEY_ENTER);
        host.frame();
        assertTrue(drawn(Component.m_237115_("gui.tudigong.search.working").getString()));
        host.mc.charTyped('x');
        host.tick(4);
        assertInstanceOf(TudiGongDialogueScreen.class, host.mc.f_91080_);
        host.mc.keyPressed(GLFW.GLFW_KEY_ESCAPE);

        Screen search = openSearch(GLFW.GLFW_KEY_1);
        // The history opens over the structure list, so Escape returns to that list.
        host.mc.m_91152_(new HistoryScreen(search));
        host.frame();
        List<String> texts = host.mc.drawnTexts();
        assertFalse(drawn(Component.m_237115_("gui.tudigong.history.empty").getString()));
        assertTrue(texts.stream().anyMatch(t -> t.endsWith(") stale")), texts.toString());
        host.mc.keyPressed(GLFW.GLFW_KEY_ESCAPE);
        assertSame(search, host.mc.f_91080_, "Escape returns to the parent");
        host.mc.keyPressed(GLFW.GLFW_KEY_ESCAPE);
    }
}
