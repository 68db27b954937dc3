/*
 * Drives the preview through the stand-in host as a player does: list button, request, capture,
 * badge, mesh, slice, pan, client cache; a biome preview, empty replies and the cancel.
 */
package com.garlania.tudigong;

import static org.junit.jupiter.api.Assertions.*;

import com.garlania.tudigong.client.preview.PreviewViewport;
import com.garlania.tudigong.client.screen.PreviewScreen;
import com.garlania.tudigong.client.screen.StructureSearchScreen;
import com.garlania.tudigong.entity.TDGEntities;
import com.garlania.tudigong.entity.TudiGongEntity;

import com.mojang.blaze3d.vertex.VertexBuffer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.function.Predicate;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;
import stubhost.Host;

class PreviewTest {
    /**
     * The structure the first test previews and also rebuilds itself. Only a path is given, so it
     * resolves in the default "minecraft" namespace, and that full form is the string hashed for
     * the seed below.
     */
    private static final ResourceLocation VILLAGE = new ResourceLocation("village_plains");
    /**
     * The empty message and the button label are resolved once, so they can be compared with the
     * texts a frame draws.
     */
    private static final String EMPTY = Component.m_237115_("gui.tudigong.preview.empty").getString();
    private static final String PREVIEW = Component.m_237115_("gui.tudigong.preview.button").getString();
    private static Host host;
    private static TudiGongEntity npc;
    /**
     * These count the tasks handed to the server thread and to the client thread, which the tests
     * read as packets sent each way. A test saves a count before an action and compares it
     * afterwards.
     */
    private static int toServer;
    private static int toClient;

    @BeforeAll
    static void summon() {
        host = Host.get();
        Executor server = SimpleChannel.serverThread, client = SimpleChannel.clientThread;
        // The previous executors are kept and still run every task, so the wrappers only add
        // counting. They are installed before the summon, so every later packet is counted.
        SimpleChannel.serverThread = task -> { toServer++; server.execute(task); };
        SimpleChannel.clientThread = task -> { toClient++; client.execute(task); };
        Item spell = ForgeRegistries.ITEMS.getValue(new ResourceLocation("tudigong", "tudi_command_spell"));
        host.player.m_36356_(new ItemStack(spell));
        List<ItemStack> items = host.player.m_150109_().f_35974_;
        // Puts the hotbar slot that holds the spell into the main hand; if several of the nine
        // slots hold it, the last one wins.
        for (int i = 0; i < 9; i++) if (items.get(i).m_41720_() == spell) host.player.m_150109_().f_35977_ = i;
        // Using the spell on the top face of the block under the player summons the NPC. The three
        // ticks let it spawn before the scan, which keeps the last TudiGongEntity it finds.
        spell.m_6225_(new UseOnContext(host.player, InteractionHand.MAIN_HAND, host.player.m_20183_().m_7918_(0, -1, 0), Direction.UP));
        host.tick(3);
        for (Entity e : host.server.m_129783_().entities()) if (e instanceof TudiGongEntity t) npc = t;
    }

    /** The first text of a fresh frame that matches. */
    private static String shown(Predicate<String> match) {
        host.frame();
        // Drawn texts have the form "(x, y) text", and only the part after ") " is matched: "(12,
        // 40) Layer 3 / 9" is tested as "Layer 3 / 9". Returns null when nothing in the frame
        // matches.
        return host.mc.drawnTexts().stream().map(t -> t.substring(t.indexOf(") ") + 2)).filter(match).findFirst().orElse(null);
    }

    private static String text(String prefix) {
        return shown(t -> t.startsWith(prefix));
    }

    /** Clicks dx right of where the label starts. */
    private static void click(String label, int dx) {
        host.frame();
        String at = host.mc.drawnTexts().stream().filter(t -> t.endsWith(") " + label)).findFirst().orElseThrow(() -> new AssertionError(label));
        // Parses x and y out of "(x, y) label", adds dx to x and moves 2 pixels down into the
        // text: "(40, 120) Preview" with dx 2 clicks at (42, 122). The press and the release are
        // sent together as one click.
        int x = Integer.parseInt(at.substring(1, at.indexOf(','))) + dx, y = Integer.parseInt(at.substring(at.indexOf(", ") + 2, at.indexOf(')'))) + 2;
        host.mc.mouseClicked(x, y, 0);
        host.mc.mouseReleased(x, y, 0);
    }

    /** Ticks until the badge or the empty message shows, and returns it. */
    private static String awaitReply() {
        // Waits by wall clock, up to 15 seconds. Each pass draws a frame before it ticks, so a
        // reply that is already showing returns without another tick.
        for (long end = System.nanoTime() + 15_000_000_000L; System.nanoTime() < end; ) {
            // A badge ends in " blocks", for example "9×7×11  ·  120 blocks".
            String shown = shown(t -> t.equals(EMPTY) || t.endsWith(" blocks"));
            if (shown != null) return shown;
            host.tick();
        }
        throw new AssertionError("no reply");
    }

    /** Right-clicks the NPC, completes its text and picks choice 1; the player is its partner again. */
    private static Screen openSearch() {
        // Clears any screen first so the right-click opens a fresh dialogue. Space completes the
        // typed line, and 1 picks the structure list.
        host.mc.m_91152_(null);
        host.player.m_36157_(npc, InteractionHand.MAIN_HAND);
        host.tick(2);
        host.mc.keyPressed(GLFW.GLFW_KEY_SPACE);
        host.mc.keyPressed(GLFW.GLFW_KEY_1);
        host.tick(1);
        return host.mc.f_91080_;
    }

    private static void open(Screen parent, String id, boolean structure, int npcId) {
        // Builds the preview screen directly over the given parent and skips the list, so any id,
        // kind and NPC id can be requested. Passing false for structure asks for a biome.
        host.mc.m_91152_(new PreviewScreen(parent, npcId, new ResourceLocation(id), structure, null));
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own class, so the named field must be
        // declared there and not inherited.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static int draws() {
        // Counts the buffer draws made by a single frame, so a sliced mesh can be compared with
        // the full one.
        int before = VertexBuffer.totalDraws;
        host.frame();
        return VertexBuffer.totalDraws - before;
    }

    @Test
    void structurePreviewFromTheListShowsSlicesAndIsCached() throws Exception {
        Screen search = assertInstanceOf(StructureSearchScreen.class, openSearch());
        "vill".chars().forEach(c -> host.mc.charTyped((char) c));
        // Typing "vill" leaves village_plains as the only match, so the preview button clicked
        // belongs to that structure.
        int sent = toServer;
        click(PREVIEW, 2);
        PreviewScreen preview = assertInstanceOf(PreviewScreen.class, host.mc.f_91080_);
        // Exactly one packet goes out, and the loading text shows before any reply arrives.
        assertEquals(sent + 1, toServer, "RequestPreview sent");
        assertNotNull(text(Component.m_237115_("gui.tudigong.preview.loading").getString()));

        // The structure as the capture places it: first attempt at chunk 0,0 with the id's seed.
        ServerLevel level = host.server.m_129783_();
        Structure village = RegistryAccess.BUILTIN.m_175515_(Registries.f_256944_).m_7745_(VILLAGE);
        FlatLevelSource flat = new FlatLevelSource(new FlatLevelGeneratorSettings(Optional.empty(), village.m_226559_().m_203614_().findFirst().get(), List.of()));
        // Rebuilds the start the badge is checked against: chunk 0,0, attempt 0, any biome
        // accepted, and a seed made from the id string's hashCode mixed with two fixed constants.
        // Any other seed or chunk could give a different layout.
        StructureStart start = village.m_226596_(RegistryAccess.BUILTIN, flat, flat.m_62218_(), level.m_7726_().m_214994_(), level.m_215082_(),
                VILLAGE.toString().hashCode() * 341873128712L + 132897987541L, new ChunkPos(0, 0), 0, level, b -> true);
        BoundingBox box = start.m_73601_();
        // h is the box's middle dimension. The badge prints it second, and the slice bar uses it
        // as the layer count.
        int blocks = 1, h = box.m_71057_(); // 1: the chest in the first room; the rest are the pieces' shells
        for (StructurePiece p : start.m_73602_()) {
            BoundingBox b = p.m_73547_();
            // Each piece adds its hollow shell, which is its volume minus its inner volume. For
            // example, a 5×4×6 piece adds 120 − 3×2×4 = 96.
            blocks += b.m_71056_() * b.m_71057_() * b.m_71058_() - (b.m_71056_() - 2) * (b.m_71057_() - 2) * (b.m_71058_() - 2);
        }
        String badge = awaitReply();
        assertEquals(box.m_71056_() + "×" + h + "×" + box.m_71058_() + "  ·  " + blocks + " blocks", badge);

        PreviewViewport viewport = (PreviewViewport) field(preview, "viewport");
        // The mesh is built over several frames; up to 200 are drawn before it must be finished.
        for (int i = 0; i < 200 && viewport.meshing(); i++) host.frame();
        assertFalse(viewport.meshing(), "mesh built");
        // The slice starts at the top layer, which shows every layer.
        assertEquals("Layer " + h + " / " + h, text("Layer "));
        int full = draws();
        click("-", 2);
        assertEquals("Layer " + (h - 1) + " / " + h, text("Layer "));
        // Clicking 10 pixels left of the label's start lands on the bar's left end.
        click(text("Layer "), -10);
        assertEquals("Layer 1 / " + h, text("Layer "), "the bar's left end is layer 1");
        // Moving the slice rebuilds the mesh, so frames are drawn until the rebuild finishes
        // before draws are counted again.
        for (int i = 0; i < 50 && viewport.meshing(); i++) host.frame();
        int sliced = draws();
        assertTrue(sliced > 0 && sliced < full, sliced + " of " + full + " draws");

        // A right-drag straight down at the default pitch pans the focus across the view, not along it.
        Vector3f focus = new Vector3f((Vector3f) field(viewport, "focus"));
        // This is the unit vector from eye to focus. A pan across the view has a dot product near
        // zero with it.
        Vector3f axis = new Vector3f(focus).sub((Vector3f) field(viewport, "eye")).normalize();
        // A point 10 pixels inside the viewport's top-left corner, so the drag starts on the view.
        int px = (int) field(viewport, "x") + 10, py = (int) field(viewport, "y") + 10;
        host.mc.mouseClicked(px, py, 1);
        // Right button, moved 40 pixels down with no sideways motion.
        host.mc.mouseDragged(px, py + 40, 1, 0, 40);
        host.mc.mouseReleased(px, py + 40, 1);
        Vector3f moved = ((Vector3f) field(viewport, "focus")).sub(focus, new Vector3f());
        // The focus must move more than one unit, and less than 1e-3 of that motion may lie along
        // the view.
        assertTrue(moved.length() > 1 && Math.abs(moved.dot(axis)) < 1e-3f, moved + " along the view " + moved.dot(axis));

        host.mc.keyPressed(GLFW.GLFW_KEY_ESCAPE);
        // Escape returns to the same list screen object, which still holds the "vill" filter.
        assertEquals(search, host.mc.f_91080_, "back to the list");
        sent = toServer;
        click(PREVIEW, 2);
        // The badge shows in the very next frame, with no tick and no packet sent, so it came from
        // the client cache.
        assertEquals(badge, text(box.m_71056_() + "×"), "served from the client cache at once");
        assertEquals(sent, toServer);
        host.mc.keyPressed(GLFW.GLFW_KEY_ESCAPE);
    }

    @Test
    void biomeEmptyRepliesAndCancel() {
        Screen search = openSearch();
        open(search, "plains", false, npc.m_19879_());
        String badge = awaitReply();
        // The biome capture is 20 wide and 20 deep; only its height is left open.
        assertTrue(badge.startsWith("20×") && badge.contains("×20  ·  "), badge);

        // The blacklisted fortress gets the empty reply. The list is reset right after the check,
        // so the rest of the test sees no blacklist.
        TDGConfig.STRUCTURE_BLACKLIST.set(List.of("minecraft:fortress"));
        open(search, "fortress", true, npc.m_19879_());
        assertEquals(EMPTY, awaitReply(), "blacklisted");
        TDGConfig.STRUCTURE_BLACKLIST.set(List.of());

        // This second NPC has never been talked to, so a request naming it gets the empty reply.
        TudiGongEntity stranger = new TudiGongEntity(TDGEntities.TU_DI_GONG.get(), host.server.m_129783_());
        host.server.m_129783_().m_7967_(stranger);
        open(search, "desert", false, stranger.m_19879_());
        assertEquals(EMPTY, awaitReply(), "not this NPC's partner");

        // Escape right after the request sends a second packet, the cancel. After 60 ticks the
        // client has been handed no new task, so no reply came.
        int replies = toClient, sent = toServer;
        open(search, "forest", false, npc.m_19879_());
        host.mc.keyPressed(GLFW.GLFW_KEY_ESCAPE);
        assertEquals(sent + 2, toServer, "the request, then its cancel");
        host.tick(60);
        assertEquals(replies, toClient, "the cancel stops the capture and its reply");
    }
}
