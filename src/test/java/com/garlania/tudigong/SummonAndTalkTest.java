/*
 * Summons and talks to the NPC through the stand-in host as a player does: the spell's summon
 * and its rules, the opening and hurt dialogues, the codes the dialogue reports and what the NPC
 * does with them, and the mist its renderer draws while rising, standing and sinking. The methods
 * run in order on one shared NPC.
 */
package com.garlania.tudigong;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlania.tudigong.client.screen.BiomeSearchScreen;
import com.garlania.tudigong.client.screen.StructureSearchScreen;
import com.garlania.tudigong.client.screen.TudiGongDialogueScreen;
import com.garlania.tudigong.entity.TudiGongEntity;
import com.garlania.tudigong.network.TDGPacketHandler;
import com.garlania.tudigong.network.packet.server.HandleNpcInteractionPacket;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;
import stubhost.Host;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SummonAndTalkTest {
    /**
     * Prefix of the NPC's lang keys; answer1 and option0 to option3 are appended to it.
     */
    private static final String KEY = "entity.tudigong.tudigong.tudigong.";
    private static Host host;
    private static ServerLevel level;
    private static Item spell;
    private static BlockPos ground;
    private static TudiGongEntity npc;

    @BeforeAll
    static void boot() {
        host = Host.get();
        level = host.server.m_129783_();
        spell = ForgeRegistries.ITEMS.getValue(new ResourceLocation("tudigong", "tudi_command_spell"));
        ground = host.player.m_20183_().m_7918_(0, -1, 0);
        // Three spells, so each use that costs one shows in the stack count.
        host.player.m_36356_(new ItemStack(spell, 3));
        List<ItemStack> items = host.player.m_150109_().f_35974_;
        for (int i = 0; i < 9; i++) if (items.get(i).m_41720_() == spell) host.player.m_150109_().f_35977_ = i;
    }

    private static ItemStack held() {
        return host.player.m_21120_(InteractionHand.MAIN_HAND);
    }

    private static void use(BlockPos pos) {
        spell.m_6225_(new UseOnContext(host.player, InteractionHand.MAIN_HAND, pos, Direction.UP));
    }

    private static List<TudiGongEntity> npcs() {
        List<TudiGongEntity> found = new ArrayList<>();
        for (Entity e : level.entities()) if (e instanceof TudiGongEntity t) found.add(t);
        return found;
    }

    private static String text(String key) {
        return Component.m_237115_(key).getString();
    }

    private static boolean drawn(String text) {
        host.frame();
        return host.mc.drawnTexts().stream().anyMatch(t -> t.endsWith(") " + text));
    }

    private static boolean lineEndDrawn() {
        host.frame();
        String line = text(KEY + "answer1");
        // Only the line's last ten characters are matched, and these appear in a drawn text only
        // once typing has reached the end of the line.
        return host.mc.drawnTexts().stream().anyMatch(t -> t.endsWith(line.substring(line.length() - 10)));
    }

    /** Vertices drawn in one frame with no screen open. */
    private static long frameVertices() {
        // Counts the vertices uploaded in one frame. With no screen open, the change between
        // frames reflects the NPC's mist.
        long before = BufferUploader.vertices;
        host.frame();
        return BufferUploader.vertices - before;
    }

    @Test
    @Order(1)
    void spellSummonsTheNpcOnceAndOnlyOnGround() {
        // A stone block 30 blocks away. Stone is outside the tag the spell accepts, so using the
        // spell on it costs nothing and shows no message.
        BlockPos stone = ground.m_7918_(30, 0, 0);
        level.m_46597_(stone, Blocks.f_50069_.m_49966_());
        use(stone);
        host.tick(2);
        assertTrue(npcs().isEmpty() && host.player.messages.isEmpty() && held().m_41613_() == 3, "a block outside the tag does nothing");

        // On the ground block, exactly one NPC appears, one block above the clicked block.
        use(ground);
        assertEquals(1, npcs().size());
        npc = npcs().get(0);
        assertEquals(ground.m_6630_(1), npc.m_20183_(), "one block above the clicked block");
        // The summon shows a tip on the action bar, starts the spell's cooldown, uses one spell
        // and completes the sincerity advancement.
        assertTrue(host.player.messages.contains("[action bar] " + text("tip.tudigong.summon")));
        assertTrue(host.player.m_36335_().m_41519_(spell));
        assertEquals(2, held().m_41613_());
        assertTrue(host.player.m_8960_().m_135996_(host.server.m_129889_().m_136041_(new ResourceLocation("tudigong", "sincerity"))).m_8193_());
        // One tick brings the greeting to the client, and the summoner becomes the NPC's partner.
        host.tick(1);
        assertInstanceOf(TudiGongDialogueScreen.class, host.mc.f_91080_, "the greeting opens on the client");
        assertTrue(npc.isPartner(host.player));

        host.player.messages.clear();
        // Three blocks from the first NPC, a second use is refused. The only result is the nearby
        // tip, and no spell is used.
        use(ground.m_7918_(3, 0, 0));
        assertEquals(1, npcs().size());
        assertEquals(2, held().m_41613_(), "no cost when one is near");
        assertEquals(List.of("[action bar] " + text("tip.tudigong.summon.nearby")), host.player.messages);

        List<Component> tooltip = held().m_41651_(host.player, TooltipFlag.f_256752_);
        // The held spell's tooltip carries the usage line.
        assertTrue(tooltip.stream().anyMatch(c -> c.getString().equals(text("item.tudigong.tudi_command_spell.usage"))));
    }

    @Test
    @Order(2)
    void dialogueTypesThenOffersThreeChoices() {
        // Escape closes the greeting, and after two ticks the NPC has no partner.
        host.mc.keyPressed(GLFW.GLFW_KEY_ESCAPE);
        host.tick(2);
        assertFalse(npc.isPartner(host.player), "Escape reports 0 and frees the partner");

        host.player.m_36157_(npc, InteractionHand.MAIN_HAND);
        host.tick(1);
        assertInstanceOf(TudiGongDialogueScreen.class, host.mc.f_91080_);
        assertTrue(npc.isPartner(host.player));
        // Right after opening, the line is still being typed: neither its end nor any choice is
        // drawn, and key 1 picks nothing.
        assertFalse(lineEndDrawn() || drawn(text(KEY + "option1")), "still typing, no choices yet");
        host.mc.keyPressed(GLFW.GLFW_KEY_1);
        assertInstanceOf(TudiGongDialogueScreen.class, host.mc.f_91080_, "keys pick nothing while typing");
        // Space completes the line at once. The choices appear four ticks later, and 1 opens the
        // structure list.
        host.mc.keyPressed(GLFW.GLFW_KEY_SPACE);
        assertTrue(lineEndDrawn(), "space completes the line");
        host.tick(4);
        assertTrue(drawn(text(KEY + "option1")) && drawn(text(KEY + "option2")) && drawn(text(KEY + "option3")));
        host.mc.keyPressed(GLFW.GLFW_KEY_1);
        assertInstanceOf(StructureSearchScreen.class, host.mc.f_91080_);
        host.tick(2);
        assertTrue(npc.acceptsSearch(host.player), "code 2 keeps the partner");
        host.mc.keyPressed(GLFW.GLFW_KEY_ESCAPE);
        host.tick(2);

        host.player.m_36157_(npc, InteractionHand.MAIN_HAND);
        host.tick(1);
        // A left click anywhere also completes the line. Key 2 then opens the biome list, and
        // Escape from it frees the NPC.
        host.mc.mouseClicked(10, 10, 0);
        assertTrue(lineEndDrawn(), "a click skips the typing");
        host.tick(4);
        host.mc.keyPressed(GLFW.GLFW_KEY_2);
        assertInstanceOf(BiomeSearchScreen.class, host.mc.f_91080_);
        host.tick(2);
        assertTrue(npc.acceptsSearch(host.player));
        host.mc.keyPressed(GLFW.GLFW_KEY_ESCAPE);
        host.tick(2);
        assertFalse(npc.isPartner(host.player));
    }

    @Test
    @Order(3)
    void partnerRulesHitsAndStrangersPackets() {
        // A second player placed one block from the NPC; the host player claims the NPC first.
        ServerPlayer other = new ServerPlayer(host.server, level, "Other");
        other.m_7678_(npc.m_20185_() + 1, npc.m_20186_(), npc.m_20189_(), 0, 0);
        host.player.m_36157_(npc, InteractionHand.MAIN_HAND);
        host.tick(1);
        other.m_36157_(npc, InteractionHand.MAIN_HAND);
        // Codes 3 and 0 run as the other player are ignored: the host keeps the NPC, and it does
        // not leave.
        new HandleNpcInteractionPacket(npc.m_19879_(), 3).execute(other);
        new HandleNpcInteractionPacket(npc.m_19879_(), 0).execute(other);
        assertTrue(npc.isPartner(host.player) && !npc.isPartner(other) && !npc.isLeaving(), "a stranger's click and packets do nothing");
        host.mc.keyPressed(GLFW.GLFW_KEY_ESCAPE);
        host.tick(2);

        // Once freed, the NPC takes the other player on the first click.
        other.m_36157_(npc, InteractionHand.MAIN_HAND);
        assertTrue(npc.isPartner(other), "a free NPC takes any player");
        // The host, now a non-partner, sends code 3 through the channel, and it is ignored. Code 0
        // from the other player then frees the NPC again.
        TDGPacketHandler.sendToServer(new HandleNpcInteractionPacket(npc.m_19879_(), 3));
        host.tick(2);
        assertFalse(npc.isLeaving(), "the channel's packet from a non-partner is ignored");
        new HandleNpcInteractionPacket(npc.m_19879_(), 0).execute(other);

        float health = npc.m_21223_();
        // A hit leaves the NPC's health unchanged and opens the hurt dialogue. Its only choice is
        // option0, which Enter picks, closing the screen.
        host.player.m_5706_(npc);
        host.tick(1);
        assertEquals(health, npc.m_21223_(), "a hit does no damage");
        assertInstanceOf(TudiGongDialogueScreen.class, host.mc.f_91080_);
        host.mc.keyPressed(GLFW.GLFW_KEY_SPACE);
        host.tick(4);
        assertTrue(drawn(text(KEY + "option0")) && !drawn(text(KEY + "option1")), "the hurt dialogue has one choice");
        host.mc.keyPressed(GLFW.GLFW_KEY_ENTER);
        assertNull(host.mc.f_91080_);
    }

    @Test
    @Order(4)
    void farewellSinksAndRemovesAndMistFollowsTheRise() {
        host.tick(2);
        // Baseline vertex count with the NPC standing and no screen open.
        long idle = frameVertices();
        host.player.m_36157_(npc, InteractionHand.MAIN_HAND);
        host.tick(1);
        host.mc.keyPressed(GLFW.GLFW_KEY_SPACE);
        host.tick(4);
        // Choice 3 closes the screen, and a few ticks later the NPC is leaving.
        host.mc.keyPressed(GLFW.GLFW_KEY_3);
        assertNull(host.mc.f_91080_);
        host.tick(3);
        assertTrue(npc.isLeaving(), "3 ends the talk for good");
        assertTrue(frameVertices() > idle, "the vortex while it sinks, not the idle cloud");
        // Thirty ticks later the NPC is removed on both the server and the client.
        host.tick(30);
        assertTrue(npc.m_213877_() && npcs().isEmpty(), "sunk and removed");
        assertTrue(host.mc.f_91073_.m_6815_(npc.m_19879_()) == null, "gone on the client too");

        // Summons again on the same ground, then closes the greeting so the frame draws only the
        // world.
        use(ground);
        host.tick(1);
        host.mc.m_91152_(null);
        assertTrue(frameVertices() > idle, "the vortex while it rises");
        // After 25 ticks the NPC stands, and a frame draws exactly the idle vertex count again.
        host.tick(25);
        assertEquals(idle, frameVertices(), "the idle cloud once it stands");
    }
}
