/* Stand-in for Xaero's Minimap WaypointsManager: the waypoint world of the current world. */
package xaero.common.minimap.waypoints;

public class WaypointsManager {
    private final WaypointWorld world = new WaypointWorld();

    public WaypointWorld getCurrentWorld() {
        return world;
    }
}
