/* Stand-in for Forge's IEventBus: register listeners (a Class for its static @SubscribeEvent methods, an object for its instance ones), post events. */
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    void post(Event event);
}
