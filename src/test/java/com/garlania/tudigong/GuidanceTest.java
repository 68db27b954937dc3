/*
 * Guidance through the stand-in host: guide, talisman and waypoints, teleport, chime and trail,
 * orb and box highlight, and the rules they rest on.
 */
package com.garlania.tudigong;

import static org.junit.jupiter.api.Assertions.*;

import com.garlania.tudigong.entity.TDGEntities;
import com.garlania.tudigong.entity.TudiGongEntity;
import com.garlania.tudigong.entity.XianQiEntity;
import com.garlania.tudigong.item.custom.GeomancyTalismanItem;
import com.garlania.tudigong.network.TDGPacketHandler;
import com.garlania.tudigong.network.packet.server.HandleNpcInteractionPacket;
import com.garlania.tudigong.network.packet.server.HandleSearchPacket;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import stubhost.Host;
import stubhost.MapMods;
import xaero.common.XaeroMinimapSession;

/**
 * All tests share one Host, its overworld and the player's starting position. They rely on reset()
 * putting screens, entities, inventory, preferences and waypoints back to the same baseline, so
 * each test starts alike whichever order they run in.
 */
class GuidanceTest {
    private static final String VILLAGE = "minecraft:village_plains";
    private static Host host;
    private static ServerLevel level;
    /**
     * Captured once before any test moves the player; reset() teleports back here, and the
     * teleport test compares against it to show a refused request left the player in place.
     */
    private static Vec3 home;

    @BeforeAll
    static void boot() {
        host = Host.get();
        level = host.server.m_129783_();
        home = host.player.m_20182_();
    }

    /**
     * Running before and after each test means a failing test cannot leave its screen, NPC, guide,
     * waypoints or inventory behind for the next one.
     */
    @BeforeEach
    @AfterEach
    void reset() {
        // Closing any screen first means search() always begins from the dialogue that a fresh NPC
        // opens, never from a leftover screen.
        host.mc.m_91152_(null);
        // Old NPCs and guides would otherwise be picked up by guide() or by the loop that takes
        // the last TudiGongEntity in continueSendsGuideWithTalismanAndWaypoints.
        for (Entity e : level.entities()) if (e instanceof TudiGongEntity || e instanceof XianQiEntity) e.m_146870_();
        host.player.m_8999_(level, home.f_82479_, home.f_82480_, home.f_82481_, 0, 0);
        // Level 0 is the baseline; teleport tests raise it to 2 and rely on this line to lower it
        // again.
        host.player.permissionLevel = 0;
        var inv = host.player.m_150109_();
        // Slot 0 is selected and both the main inventory and the off hand are emptied, so talisman
        // lookups and chime checks see only what a test puts there.
        inv.f_35977_ = 0;
        inv.f_35974_.replaceAll(s -> ItemStack.f_41583_);
        inv.f_35976_.set(0, ItemStack.f_41583_);
        for (var b : List.of(ClientPreferences.JOURNEY, ClientPreferences.XAERO, ClientPreferences.MIST, ClientPreferences.CHIME)) b.set(true);
        // 200 ticks is restored because continueSendsGuideWithTalismanAndWaypoints lowers it to 6.
        TDGConfig.HIGHLIGHT_DURATION_TICKS.set(200);
        // Both map mods are cleared so that waypoints(mod).get(0) and the size counts see only the
        // current test's waypoints.
        for (var w : MapMods.JOURNEYMAP.getAllWaypoints()) MapMods.JOURNEYMAP.remove(w);
        XaeroMinimapSession.getCurrentSession().getWaypointsManager().getCurrentWorld().getCurrentSet().getList().clear();
        // Two ticks let the removals and the teleport take effect before the test acts.
        host.tick(2);
    }

    private static Item item(String path) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("tudigong", path));
    }

    /**
     * The NPC stands two blocks along +x from the player; greeting and two ticks bring up the
     * dialogue that search() starts from.
     */
    private static TudiGongEntity spawnNpc() {
        TudiGongEntity npc = new TudiGongEntity(TDGEntities.TU_DI_GONG.get(), level);
        npc.m_146884_(host.player.m_20182_().m_82520_(2, 0, 0));
        level.m_7967_(npc);
        npc.greetSummoner(host.player);
        host.tick(2);
        return npc;
    }

    /** From the opening dialogue: choice 1, type the id, Enter, wait for the reply's choices. */
    private static void search(String id) {
        // Space then 1 pick the first choice; the single tick lets the search screen open before
        // the id is typed character by character.
        host.mc.keyPressed(GLFW.GLFW_KEY_SPACE);
        host.mc.keyPressed(GLFW.GLFW_KEY_1);
        host.tick(1);
        id.chars().forEach(c -> host.mc.charTyped((char) c));
        host.mc.keyPressed(GLFW.GLFW_KEY_ENTER);
        // Four ticks carry the search to the server and the reply back; the click near the corner
        // and ten more ticks let the reply's choices appear so button() can find them.
        host.tick(4);
        host.mc.mouseClicked(1, 1, 0);
        host.tick(10);
    }

    /**
     * Matches by translated label and returns null when no widget carries it, which the permission
     * test uses to prove a button is absent.
     */
    private static AbstractWidget button(String key) {
        String label = Component.m_237115_(key).getString();
        for (GuiEventListener l : host.mc.f_91080_.m_6702_()) {
            if (l instanceof AbstractWidget w && w.m_6035_().getString().equals(label)) return w;
        }
        return null;
    }

    /**
     * Throws NullPointerException when the button is missing, so callers click only buttons they
     * expect to exist.
     */
    private static void click(String key) {
        AbstractWidget w = button(key);
        host.mc.mouseClicked(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0, 0);
    }

    /**
     * Guides already marked removed are skipped, so a null result means the guide has left.
     */
    private static XianQiEntity guide() {
        for (Entity e : level.entities()) if (e instanceof XianQiEntity g && !g.m_213877_()) return g;
        return null;
    }

    /**
     * Counts the BufferUploader draws made by one frame: above zero means the orb or trail was
     * rendered, zero means neither was.
     */
    private static int draws() {
        int before = BufferUploader.draws;
        host.frame();
        return BufferUploader.draws - before;
    }

    /**
     * Keeps describe() lines that start with the mod name and a space, such as "journeymap Channel
     * Test at 1 2 3 ...".
     */
    private static List<String> waypoints(String mod) {
        return MapMods.describe().stream().filter(l -> l.startsWith(mod + " ")).toList();
    }

    @Test
    void continueSendsGuideWithTalismanAndWaypoints() {
        // The NPC is summoned by using the command spell on the block under the player rather than
        // through spawnNpc, so the spell's path is covered too.
        Item spell = item("tudi_command_spell");
        host.player.m_36356_(new ItemStack(spell));
        spell.m_6225_(new UseOnContext(host.player, InteractionHand.MAIN_HAND, host.player.m_20183_().m_7918_(0, -1, 0), Direction.UP));
        host.tick(2);
        TudiGongEntity npc = null;
        // reset() removed earlier NPCs, so the only TudiGongEntity left is the one the spell
        // summoned.
        for (Entity e : level.entities()) if (e instanceof TudiGongEntity t) npc = t;
        search(VILLAGE);
        // Read before Continue, so the guide, talisman and waypoints can all be checked against
        // the same target.
        TudiGongEntity.Found found = npc.found();
        click("gui.tudigong.continue");
        host.tick(2);

        XianQiEntity guide = guide();
        assertTrue(guide.m_20270_(host.player) < 3, "starts at the player");
        Vec3 target = Vec3.m_82512_(found.pos());
        // Straight-line distance from the squared distance; after 20 ticks the guide must be more
        // than 3 blocks closer.
        double far = Math.sqrt(guide.m_20238_(target));
        host.tick(20);
        assertTrue(Math.sqrt(guide.m_20238_(target)) < far - 3, "heads for the target");
        ItemStack talisman = host.player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_41720_() instanceof GeomancyTalismanItem).findFirst().orElseThrow();
        assertTrue(GeomancyTalismanItem.target(talisman, level).m_82557_(target) < 1e-9, "bound to the target");
        // Each mod's first waypoint must carry the found name and the exact block position, for
        // example " at 120 64 -48".
        String at = " at " + found.pos().m_123341_() + " " + found.pos().m_123342_() + " " + found.pos().m_123343_();
        for (String mod : List.of("journeymap", "xaero")) {
            assertTrue(waypoints(mod).get(0).startsWith(mod + " " + found.name()) && waypoints(mod).get(0).contains(at), MapMods.describe() + at);
        }

        // Selecting an empty slot puts the talisman away, so its trail cannot draw and any draw
        // must come from the guide's orb.
        host.player.m_150109_().f_35977_ = host.player.m_150109_().f_35974_.indexOf(ItemStack.f_41583_);
        host.tick(1);
        assertTrue(draws() > 0, "the guide's orb is drawn");

        List<String> particles = host.mc.f_91073_.particleLog;
        assertFalse(particles.stream().anyMatch(p -> p.contains("glow_squid_ink")), "no highlight far away");
        // With the highlight set to 6 ticks and the player 30 blocks from the target, the next
        // eight ticks show the box highlight's cycle.
        TDGConfig.HIGHLIGHT_DURATION_TICKS.set(6);
        host.player.m_6034_(target.f_82479_ - 30, target.f_82480_, target.f_82481_);
        StringBuilder lit = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            particles.clear();
            host.tick(1);
            lit.append(particles.stream().anyMatch(p -> p.contains("glow_squid_ink")) ? 'T' : '-');
        }
        // Six lit ticks for the 6-tick duration, one dark tick, then a new cycle on the eighth
        // tick.
        assertEquals("TTTTTT-T", lit.toString(), "restarts only from 0");

        host.player.m_6034_(target.f_82479_ - 4, target.f_82480_, target.f_82481_);
        // Standing 4 blocks from the target, up to 100 ticks are allowed for the guide to leave.
        for (int i = 0; i < 100 && guide() != null; i++) host.tick(1);
        assertNull(guide(), "the guide leaves at the target");
        assertTrue(host.player.messages.contains(Component.m_237115_("entity.tudigong.xian_qi.tip").getString()));
        assertEquals(0, draws(), "no orb once the guide is gone");
    }

    @Test
    void teleportNeedsPermissionLevelTwo() {
        TudiGongEntity npc = spawnNpc();
        search(VILLAGE);
        // At level 0 the reply offers Continue but no Teleport.
        assertTrue(button("gui.tudigong.continue") != null && button("gui.tudigong.history.teleport") == null, "no Teleport without level 2");
        // Sending code 4 directly skips the missing button; the server must refuse it, leaving the
        // player at home and the NPC staying.
        TDGPacketHandler.sendToServer(new HandleNpcInteractionPacket(npc.m_19879_(), 4));
        host.tick(2);
        assertTrue(host.player.m_20182_().m_82557_(home) < 1e-6 && !npc.isLeaving(), "code 4 refused");

        host.player.permissionLevel = 2;
        // A new interaction and a new search are needed because canTeleport is fixed on the found
        // target when the search runs, from the player's level at that moment.
        host.mc.m_91152_(null);
        host.player.m_36157_(npc, InteractionHand.MAIN_HAND);
        host.tick(2);
        search(VILLAGE);
        BlockPos pos = npc.found().pos();
        click("gui.tudigong.history.teleport");
        host.tick(2);
        // Expected landing spot: the centre of the target's column, at the top of the
        // MOTION_BLOCKING heightmap.
        Vec3 expected = new Vec3(pos.m_123341_() + 0.5, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()), pos.m_123343_() + 0.5);
        assertTrue(host.player.m_20182_().m_82557_(expected) < 1e-6 && npc.isLeaving());
    }

    @Test
    void teleportLandsBelowTheCeiling() {
        // In the Nether the column's top is the ceiling, so this test checks that the landing is
        // picked below it instead.
        ServerLevel nether = host.server.m_129880_(Level.f_46429_);
        host.player.m_8999_(nether, 0.5, 40, 0.5, 0, 0);
        host.player.permissionLevel = 2;
        TudiGongEntity npc = new TudiGongEntity(TDGEntities.TU_DI_GONG.get(), nether);
        npc.m_146884_(host.player.m_20182_());
        nether.m_7967_(npc);
        npc.greetSummoner(host.player);
        // The search packet is sent directly, without any screen, and the NPC's target is then
        // read from found().
        TDGPacketHandler.sendToServer(new HandleSearchPacket(npc.m_19879_(), "minecraft:fortress", true));
        host.tick(2);
        BlockPos target = npc.found().pos();
        TDGPacketHandler.sendToServer(new HandleNpcInteractionPacket(npc.m_19879_(), 4));
        host.tick(2);
        npc.m_146870_();
        BlockPos feet = host.player.m_20183_();
        assertTrue(host.player.m_9236_() == nether && feet.m_123341_() == target.m_123341_() && feet.m_123343_() == target.m_123343_(), "in the target's column");
        // The feet must be under y 127 and within 4 blocks of the structure's own height, for
        // example target y 70 allows 66 to 74.
        assertTrue(feet.m_123342_() < 127 && Math.abs(feet.m_123342_() - target.m_123342_()) <= 4, "below the ceiling, near the target's height: " + feet);
        assertTrue(nether.m_8055_(feet.m_7918_(0, -1, 0)).m_280555_() && nether.m_8055_(feet).m_60795_() && nether.m_8055_(feet.m_6630_(1)).m_60795_(), "standable");
    }

    /** Fills both hands, then ticks to the given tick count; true when that tick chimed. */
    private static boolean chimesAt(ItemStack main, ItemStack off, int tick) {
        var inv = host.player.m_150109_();
        inv.f_35977_ = 0;
        inv.f_35974_.set(0, main);
        inv.f_35976_.set(0, off);
        host.mc.f_91074_.f_19797_ = tick - 1;
        host.mc.f_91073_.soundLog.clear();
        host.tick(1);
        return !host.mc.f_91073_.soundLog.isEmpty();
    }

    @Test
    void heldTalismanChimesAndDrawsTrail() {
        BlockPos spot = host.player.m_20183_().m_7918_(40, 0, 0);
        Vec3 target = Vec3.m_82512_(spot);
        Item item = item("geomancy_talisman");
        ItemStack talisman = GeomancyTalismanItem.bind(new ItemStack(item), Level.f_46428_, spot, "Spot");
        ItemStack none = ItemStack.f_41583_;
        List<Integer> chimed = new ArrayList<>();
        // Over ticks 1 to 160 the held talisman chimes only at 80 and 160.
        for (int t = 1; t <= 160; t++) if (chimesAt(talisman, none, t)) chimed.add(t);
        assertEquals(List.of(80, 160), chimed, "the chime only on multiples of 80");
        assertTrue(chimesAt(none, talisman, 240), "the off hand works too");
        String sound = host.mc.f_91073_.soundLog.get(0);
        // The chime is expected 2 blocks from the eye toward the target, compared to one decimal
        // place as the sound log prints it.
        Vec3 eye = host.mc.f_91074_.m_146892_(), at = eye.m_82549_(target.m_82546_(eye).m_82541_().m_82490_(2));
        assertTrue(sound.startsWith(String.format("minecraft:block.amethyst_block.chime at %.1f %.1f %.1f ", at.f_82479_, at.f_82480_, at.f_82481_)), sound);
        assertTrue(draws() > 0, "trail drawn");
        ClientPreferences.MIST.set(false);
        assertEquals(0, draws(), "no trail with MIST off");
        ClientPreferences.CHIME.set(false);
        assertFalse(chimesAt(talisman, none, 320), "no chime with CHIME off");
        ClientPreferences.MIST.set(true);
        ClientPreferences.CHIME.set(true);

        // With both hands empty there is neither chime nor trail.
        assertFalse(chimesAt(none, none, 480) || draws() > 0, "put away: silent, no trail");
        // A talisman bound in the Nether has no target in the overworld, so it stays silent and
        // draws nothing.
        ItemStack nether = GeomancyTalismanItem.bind(new ItemStack(item), Level.f_46429_, spot, "Spot");
        assertNull(GeomancyTalismanItem.target(nether, level), "bound to another dimension");
        assertFalse(chimesAt(nether, none, 560) || draws() > 0, "another dimension: nothing");
    }

    @Test
    void waypointPreferencesAndOwnerlessGuide() {
        // Each pass enables exactly one map mod; reset() clears the previous pass's NPC, guide and
        // waypoints.
        for (boolean journey : new boolean[]{false, true}) {
            reset();
            ClientPreferences.JOURNEY.set(journey);
            ClientPreferences.XAERO.set(!journey);
            TudiGongEntity npc = spawnNpc();
            TDGPacketHandler.sendToServer(new HandleSearchPacket(npc.m_19879_(), VILLAGE, true));
            host.tick(2);
            // Code 3 is sent straight after the search; the guide appears, and only the enabled
            // mod gets a waypoint, for example journey true gives counts 1 and 0.
            TDGPacketHandler.sendToServer(new HandleNpcInteractionPacket(npc.m_19879_(), 3));
            host.tick(3);
            assertNotNull(guide());
            assertEquals(List.of(journey ? 1 : 0, journey ? 0 : 1), List.of(waypoints("journeymap").size(), waypoints("xaero").size()));
        }

        // A guide spawned with no NPC behind it must be removed within one tick, so looking up its
        // id returns null.
        XianQiEntity lost = new XianQiEntity(TDGEntities.XIAN_QI.get(), level);
        lost.m_146884_(home);
        level.m_7967_(lost);
        host.tick(1);
        assertTrue(lost.m_213877_() && level.m_6815_(lost.m_19879_()) == null, "ownerless guide goes");
    }
}
