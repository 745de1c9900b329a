// Stand-in for Forge's IEventBus: only the members this mod calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);
    <T extends Event> void addListener(EventPriority priority, Consumer<T> listener);
    /** a Class registers its static @SubscribeEvent methods, an object its instance ones */
    void register(Object target);
    /** true if the event was cancelled */
    boolean post(Event event);
}
