/* Stand-in for Xaero's Minimap WaypointWorld: holds the current waypoint set. */
package xaero.common.minimap.waypoints;

public class WaypointWorld {
    private final WaypointSet set = new WaypointSet();

    public WaypointSet getCurrentSet() {
        return set;
    }
}
