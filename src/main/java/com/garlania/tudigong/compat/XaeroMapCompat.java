/*
 * Adds a waypoint to the current set of Xaero's Minimap when that mod is loaded and a world
 * session is open, then saves the set. The colour is an index into Xaero's colour names, given by
 * name or number; anything else (such as the text "null") picks one from the name.
 */
package com.garlania.tudigong.compat;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import xaero.common.XaeroMinimapSession;
import xaero.common.minimap.waypoints.Waypoint;
import xaero.common.minimap.waypoints.WaypointWorld;
import xaero.common.settings.ModSettings;

public final class XaeroMapCompat {
    private static final Logger LOGGER = LoggerFactory.getLogger("tudigong");

    private XaeroMapCompat() {
    }

    public static void createWaypoint(BlockPos pos, String name, String color) {
        if (!ModList.get().isLoaded("xaerominimap")) {
            return;
        }
        XaeroMinimapSession session = XaeroMinimapSession.getCurrentSession();
        if (session == null) {
            return;
        }
        WaypointWorld world = session.getWaypointsManager().getCurrentWorld();
        String symbol = name.isEmpty() ? "T" : name.substring(0, 1).toUpperCase(Locale.ROOT);
        world.getCurrentSet().getList().add(new Waypoint(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), name, symbol, colorIndex(name, color)));
        try {
            session.getModMain().getSettings().saveWaypoints(world);
        } catch (IOException e) {
            LOGGER.error("Could not save the Xaero waypoint {}", name, e);
        }
    }

    private static int colorIndex(String name, String color) {
        int colors = ModSettings.ENCHANT_COLOR_NAMES.length;
        int byName = Arrays.asList(ModSettings.ENCHANT_COLOR_NAMES).indexOf(color.toLowerCase(Locale.ROOT));
        if (byName >= 0) {
            return byName;
        }
        try {
            return Math.floorMod(Integer.parseInt(color), colors);
        } catch (NumberFormatException e) {
            return Math.floorMod(name.hashCode(), colors);
        }
    }
}
