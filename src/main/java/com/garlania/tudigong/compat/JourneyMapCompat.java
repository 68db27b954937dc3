/*
 * Hands waypoints to JourneyMap through its client API when JourneyMap is loaded. JourneyMap finds
 * the nested plugin by its annotation and gives it the API; before that, or without JourneyMap,
 * nothing happens. A waypoint's id is its position, so a second one there replaces the first.
 */
package com.garlania.tudigong.compat;

import journeymap.client.api.ClientPlugin;
import journeymap.client.api.IClientAPI;
import journeymap.client.api.IClientPlugin;
import journeymap.client.api.display.Waypoint;
import journeymap.client.api.event.ClientEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JourneyMapCompat {
    private static final Logger LOGGER = LoggerFactory.getLogger("tudigong");

    private JourneyMapCompat() {
    }

    public static void createNewWaypoint(String name, int color, BlockPos pos, ResourceKey<Level> dimension) {
        if (!ModList.get().isLoaded("journeymap") || Plugin.api == null) {
            return;
        }
        String id = "tudigong_" + pos.m_123341_() + "_" + pos.m_123342_() + "_" + pos.m_123343_();
        try {
            Plugin.api.show(new Waypoint("tudigong", id, name, dimension, pos).setColor(color));
        } catch (Exception e) {
            LOGGER.error("Could not add the JourneyMap waypoint {}", name, e);
        }
    }

    @ClientPlugin
    public static final class Plugin implements IClientPlugin {
        private static IClientAPI api;

        @Override
        public void initialize(IClientAPI jmClientApi) {
            api = jmClientApi;
        }

        @Override
        public String getModId() {
            return "tudigong";
        }

        @Override
        public void onEvent(ClientEvent event) {
        }
    }
}
