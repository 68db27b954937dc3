/*
 * Loads the mod through the stand-in host and checks what loading registers: items, entities,
 * attributes, renderers, shaders, configs and the packets crossing the channel. Then the
 * preferences opened from the dialogue's gear, and the advancement award.
 */
package com.garlania.tudigong;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlania.tudigong.client.render.TDGShaders;
import com.garlania.tudigong.client.screen.BiomeSearchScreen;
import com.garlania.tudigong.client.screen.PreferencesScreen;
import com.garlania.tudigong.client.screen.StructureSearchScreen;
import com.garlania.tudigong.client.screen.TudiGongDialogueScreen;
import com.garlania.tudigong.client.widget.TudiGongUiTheme;
import com.garlania.tudigong.entity.TDGEntities;
import com.garlania.tudigong.item.custom.GeomancyTalismanItem;
import com.garlania.tudigong.item.custom.TuDiCommandSpellItem;
import com.garlania.tudigong.network.TDGPacketHandler;
import com.garlania.tudigong.network.packet.client.AddJourneyMapWaypointPacket;
import com.garlania.tudigong.network.packet.client.AddXaeroMapWaypointPacket;
import com.garlania.tudigong.network.packet.client.OpenTudiGongDialoguePacket;
import com.garlania.tudigong.network.packet.client.SyncBiomeDimensionsPacket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import stubhost.Host;
import stubhost.MapMods;

/**
 * Everything checked here is registered while the host loads the mod, before any test runs.
 */
class LoadTest {
    private static Host host;

    @BeforeAll
    static void boot() {
        host = Host.get();
    }

    @Test
    void registriesAttributesRenderersAndShaders() {
        assertInstanceOf(TuDiCommandSpellItem.class, ForgeRegistries.ITEMS.getValue(new ResourceLocation("tudigong", "tudi_command_spell")));
        assertInstanceOf(GeomancyTalismanItem.class, ForgeRegistries.ITEMS.getValue(new ResourceLocation("tudigong", "geomancy_talisman")));
        assertSame(TDGEntities.TU_DI_GONG.get(), BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("tudigong", "tudigong")));
        assertSame(TDGEntities.XIAN_QI.get(), BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("tudigong", "xian_qi")));
        // Attribute values are checked on the suppliers registered for each entity type, so they
        // must be in place at load.
        assertEquals(200.0, AttributeSupplier.forType(TDGEntities.XIAN_QI.get()).m_22245_(Attributes.f_22276_));
        assertEquals(0.25, AttributeSupplier.forType(TDGEntities.TU_DI_GONG.get()).m_22245_(Attributes.f_22279_));
        assertTrue(EntityRenderDispatcher.PROVIDERS.containsKey(TDGEntities.TU_DI_GONG.get()));
        assertTrue(EntityRenderDispatcher.PROVIDERS.containsKey(TDGEntities.XIAN_QI.get()));
        // The count must match the five accessors checked next; adding a shader means updating
        // both.
        assertEquals(5, RegisterShadersEvent.REGISTERED.size());
        for (Object shader : List.of(TDGShaders.spiritMist(), TDGShaders.spiritMistAdditive(), TDGShaders.previewBlit(),
                TDGShaders.summonSeal(), TDGShaders.uiAura())) {
            assertNotNull(shader);
        }
    }

    @Test
    void configFilesAreWritten() throws Exception {
        // Both toml files must exist after load; the common one shows spell_cooldown in "key =
        // value" form with the current config value.
        Path config = host.gameDir.resolve("config");
        assertTrue(Files.readString(config.resolve("tudigong-client.toml")).contains("journeymap_waypoints"));
        assertTrue(Files.readString(config.resolve("tudigong-common.toml")).contains("spell_cooldown = " + TDGConfig.SPELL_COOLDOWN.get()));
    }

    @Test
    void packetsCrossTheChannel() {
        // login sent the structure data
        assertFalse(StructureSearchScreen.STRUCTURE_NAME_MAP.isEmpty());
        // A biome in a "test" namespace keeps the entry apart from real biome data in
        // BIOME_DIMENSIONS.
        ResourceLocation plains = new ResourceLocation("test", "plains");
        TDGPacketHandler.sendToPlayer(new SyncBiomeDimensionsPacket(Map.of(plains, List.of(new ResourceLocation("minecraft", "overworld")))), host.player);
        TDGPacketHandler.sendToPlayer(new AddJourneyMapWaypointPacket("Channel Test", new BlockPos(1, 2, 3), 0x123456), host.player);
        TDGPacketHandler.sendToPlayer(new AddXaeroMapWaypointPacket("Channel Test", new BlockPos(1, 2, 3), null), host.player);
        // Packets sent to the client are queued, so BIOME_DIMENSIONS stays unchanged until the
        // next host tick runs their handlers.
        assertFalse(BiomeSearchScreen.BIOME_DIMENSIONS.containsKey(plains), "handled on the client's tick, not at once");
        host.tick();
        assertEquals(List.of(new ResourceLocation("minecraft", "overworld")), BiomeSearchScreen.BIOME_DIMENSIONS.get(plains));
        // The JourneyMap line shows position, dimension and colour, with 0x123456 printed as
        // #123456; the Xaero line is checked only up to its position.
        assertTrue(MapMods.describe().contains("journeymap Channel Test at 1 2 3 in minecraft:overworld colour #123456"));
        assertTrue(MapMods.describe().stream().anyMatch(w -> w.startsWith("xaero Channel Test [C] at 1 2 3")));
    }

    @Test
    void preferencesFromTheGearFlipAndSave() throws Exception {
        // Entity id -1 with null text opens the dialogue with no NPC, enough to reach its Settings
        // gear.
        TDGPacketHandler.sendToPlayer(new OpenTudiGongDialoguePacket(-1, false, null, false, false), host.player);
        host.tick();
        Screen dialogue = host.mc.f_91080_;
        assertInstanceOf(TudiGongDialogueScreen.class, dialogue);
        click(widget(dialogue, "Settings"));
        assertInstanceOf(PreferencesScreen.class, host.mc.f_91080_);
        Path file = host.gameDir.resolve("config/tudigong-client.toml");
        // The JourneyMap setting is flipped twice, reading the toml after each click: it must be
        // saved at once, and the second flip restores it for other tests.
        boolean before = ClientPreferences.JOURNEY.get();
        click(widget(host.mc.f_91080_, "JourneyMap waypoints"));
        assertEquals(!before, ClientPreferences.JOURNEY.get());
        assertTrue(Files.readString(file).contains("journeymap_waypoints = " + !before));
        click(widget(host.mc.f_91080_, "JourneyMap waypoints"));
        assertTrue(Files.readString(file).contains("journeymap_waypoints = " + before));

        boolean dark = TudiGongUiTheme.isDark();
        click(widget(host.mc.f_91080_, "Theme"));
        assertEquals(!dark, TudiGongUiTheme.isDark());
        host.frame();
        // After the flip the frame draws the new theme's name: "Xuan Paper" when it was dark
        // before, "Ink" when it was light.
        assertTrue(host.mc.drawnTexts().stream().anyMatch(t -> t.endsWith(dark ? "Xuan Paper" : "Ink")));
        click(widget(host.mc.f_91080_, "Theme"));
        assertEquals(dark, TudiGongUiTheme.isDark());

        // Both Done and Escape must return to the very same dialogue instance; the final Escape
        // closes it.
        click(widget(host.mc.f_91080_, "Done"));
        assertSame(dialogue, host.mc.f_91080_);
        click(widget(dialogue, "Settings"));
        host.mc.keyPressed(GLFW.GLFW_KEY_ESCAPE);
        assertSame(dialogue, host.mc.f_91080_);
        host.mc.keyPressed(GLFW.GLFW_KEY_ESCAPE);
    }

    @Test
    void advancementAwardAndUnknownId() {
        // A fresh player keeps host.player's progress out of the check; the unknown id must change
        // nothing and raise nothing.
        ServerPlayer other = new ServerPlayer(host.server, host.server.m_129783_(), "Other");
        Advancement sincerity = host.server.m_129889_().m_136041_(new ResourceLocation("tudigong", "sincerity"));
        assertNotNull(sincerity);
        assertFalse(other.m_8960_().m_135996_(sincerity).m_8193_());
        TuDiGongMod.finishAdvancement("tudigong:nonexistent", other);
        assertFalse(other.m_8960_().m_135996_(sincerity).m_8193_());
        TuDiGongMod.finishAdvancement("tudigong:sincerity", other);
        assertTrue(other.m_8960_().m_135996_(sincerity).m_8193_());
    }

    /**
     * Needs an exact text match and throws an AssertionError naming the missing text.
     */
    private static AbstractWidget widget(Screen screen, String text) {
        return screen.m_6702_().stream().filter(c -> c instanceof AbstractWidget w && w.m_6035_().getString().equals(text))
                .map(c -> (AbstractWidget) c).findFirst().orElseThrow(() -> new AssertionError("no widget " + text));
    }

    /**
     * Presses and releases at the widget's centre.
     */
    private static void click(AbstractWidget w) {
        double x = w.m_252754_() + w.m_5711_() / 2.0, y = w.m_252907_() + w.m_93694_() / 2.0;
        host.mc.mouseClicked(x, y, 0);
        host.mc.mouseReleased(x, y, 0);
    }
}
