/* Stand-in for Xaero's Minimap WaypointSet: a list of waypoints. */
package xaero.common.minimap.waypoints;

import java.util.ArrayList;
import java.util.List;

public class WaypointSet {
    private final List<Waypoint> list = new ArrayList<>();

    public List<Waypoint> getList() {
        return list;
    }
}
