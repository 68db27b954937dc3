/* Stand-in for JourneyMap API's @ClientPlugin: marks the IClientPlugin class JourneyMap instantiates and initializes. */
package journeymap.client.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ClientPlugin {
}
