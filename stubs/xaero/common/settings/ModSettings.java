/* Stand-in for Xaero's Minimap ModSettings: the waypoint colour names and waypoint saving (no file here). */
package xaero.common.settings;

import java.io.IOException;

import xaero.common.minimap.waypoints.WaypointWorld;

public class ModSettings {
    public static final String[] ENCHANT_COLOR_NAMES = {"black", "dark_blue", "dark_green", "dark_aqua", "dark_red",
            "dark_purple", "gold", "gray", "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white"};
    public void saveWaypoints(WaypointWorld world) throws IOException {
        // the waypoints stay in memory for the run
    }
}
