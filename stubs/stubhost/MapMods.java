/* Host glue standing in for the JourneyMap and Xaero's Minimap mods' insides: JourneyMap's client API keeps the waypoints shown to it; both lists can be printed. */
package stubhost;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import journeymap.client.api.IClientAPI;
import journeymap.client.api.display.Displayable;
import journeymap.client.api.display.Waypoint;
import xaero.common.XaeroMinimapSession;

public final class MapMods {
    public static final JourneyMapApi JOURNEYMAP = new JourneyMapApi();

    private MapMods() {
    }

    public static final class JourneyMapApi implements IClientAPI {
        private final Map<String, Waypoint> waypoints = new LinkedHashMap<>();

        @Override
        public void show(Displayable displayable) {
            // Only waypoints are kept; any other displayable, such as an overlay, is silently
            // dropped, whereas JourneyMap would draw it on the map.
            if (displayable instanceof Waypoint w) waypoints.put(w.getModId() + ":" + w.getId(), w);
        }

        @Override
        public void remove(Displayable displayable) {
            waypoints.remove(displayable.getModId() + ":" + displayable.getId());
        }

        @Override
        public List<Waypoint> getAllWaypoints() {
            return new ArrayList<>(waypoints.values());
        }
    }

    /** One line per waypoint held by either map mod. */
    public static List<String> describe() {
        List<String> out = new ArrayList<>();
        for (Waypoint w : JOURNEYMAP.getAllWaypoints()) {
            out.add(String.format("journeymap %s at %d %d %d in %s colour #%06x", w.getName(), w.getPosition().m_123341_(),
                    w.getPosition().m_123342_(), w.getPosition().m_123343_(), w.getDimension().m_135782_(), w.getColor()));
        }
        XaeroMinimapSession session = XaeroMinimapSession.getCurrentSession();
        if (session != null) {
            for (xaero.common.minimap.waypoints.Waypoint w : session.getWaypointsManager().getCurrentWorld().getCurrentSet().getList()) {
                out.add(String.format("xaero %s [%s] at %d %d %d colour %d", w.getName(), w.getSymbol(), w.getX(), w.getY(), w.getZ(), w.getColor()));
            }
        }
        return out;
    }
}
