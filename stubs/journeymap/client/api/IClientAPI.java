/* Stand-in for JourneyMap API's IClientAPI: shows (adds or replaces by id) and removes displayables such as waypoints. */
package journeymap.client.api;

import java.util.List;

import journeymap.client.api.display.Displayable;
import journeymap.client.api.display.Waypoint;

public interface IClientAPI {
    void show(Displayable displayable) throws Exception;

    void remove(Displayable displayable);

    List<Waypoint> getAllWaypoints();
}
