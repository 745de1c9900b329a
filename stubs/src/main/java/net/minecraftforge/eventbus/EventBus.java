// Stand-in for Forge's event bus implementation: listeners by priority, supertype listeners see subtypes,
// cancellation stops the lower listeners.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, Class<?> type, Consumer<Event> call) {}
    private volatile List<Listener> listeners = List.of();

    public <T extends Event> void addListener(Consumer<T> listener) { addListener(EventPriority.NORMAL, listener); }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == TypeResolver.Unknown.class) throw new IllegalArgumentException("Cannot resolve event type of " + listener);
        add(new Listener(priority, type, (Consumer<Event>) listener));
    }

    public void register(Object target) {
        boolean statics = target instanceof Class;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            m.setAccessible(true);
            Object self = statics ? null : target;
            add(new Listener(sub.priority(), m.getParameterTypes()[0], e -> {
                try { m.invoke(self, e); }
                catch (IllegalAccessException x) { throw new IllegalStateException(x); }
                catch (InvocationTargetException x) {
                    if (x.getCause() instanceof RuntimeException r) throw r;
                    if (x.getCause() instanceof Error r) throw r;
                    throw new RuntimeException(x.getCause());
                }
            }));
        }
    }

    private synchronized void add(Listener l) {
        var next = new ArrayList<>(listeners);
        next.add(l);
        next.sort(Comparator.comparing(Listener::priority)); // stable: same priority keeps registration order
        listeners = next;
    }

    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (!l.type.isInstance(event)) continue;
            l.call.accept(event);
            // Stops at the first cancel and skips every later listener; Forge still calls
            // listeners marked receiveCanceled, an option this stub's SubscribeEvent lacks.
            if (event.isCanceled()) return true;
        }
        return event.isCanceled();
    }
}
