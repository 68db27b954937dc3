/* Stand-in for JourneyMap API's IClientPlugin: a mod's plugin, handed the client API at start. */
package journeymap.client.api;

import journeymap.client.api.event.ClientEvent;

public interface IClientPlugin {
    void initialize(IClientAPI jmClientApi);

    String getModId();

    void onEvent(ClientEvent event);
}
