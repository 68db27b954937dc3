/* Stand-in for JourneyMap API's Displayable: something a mod shows on the map, keyed by mod id and id. */
package journeymap.client.api.display;

public abstract class Displayable {
    private final String modId;
    private final String id;

    protected Displayable(String modId, String id) {
        this.modId = modId;
        this.id = id;
    }

    public String getModId() {
        return modId;
    }

    public String getId() {
        return id;
    }
}
