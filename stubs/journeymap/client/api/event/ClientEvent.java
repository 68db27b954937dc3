/* Stand-in for JourneyMap API's ClientEvent: events JourneyMap sends plugins (none are sent here). */
package journeymap.client.api.event;

public class ClientEvent {
}
