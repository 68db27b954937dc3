/* Stand-in for Xaero's Minimap XaeroMinimapSession: the minimap session of the world being played (null outside one). */
package xaero.common;

import xaero.common.minimap.waypoints.WaypointsManager;

public class XaeroMinimapSession {
    private static XaeroMinimapSession current;
    private final WaypointsManager waypointsManager = new WaypointsManager();
    private final IXaeroMinimap modMain = new IXaeroMinimap();

    public static XaeroMinimapSession getCurrentSession() {
        return current;
    }

    /** Host side: starts (or, with false, ends) the session when a world is joined. */
    public static void setCurrentSession(boolean active) {
        current = active ? new XaeroMinimapSession() : null;
    }

    public WaypointsManager getWaypointsManager() {
        return waypointsManager;
    }

    public IXaeroMinimap getModMain() {
        return modMain;
    }
}
