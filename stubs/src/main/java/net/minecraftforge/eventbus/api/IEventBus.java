// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance @SubscribeEvent methods. */
    void register(Object target);

    /** Listener for every event of this class (and its subclasses). */
    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    /** Dispatches to every matching listener; returns true when the event was canceled. */
    boolean post(Event event);
}
