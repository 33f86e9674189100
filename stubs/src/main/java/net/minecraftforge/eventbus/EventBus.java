// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private static final class Listener {
        final Class<?> eventType;
        final Type genericType; // null: any
        final Consumer<Event> call;
        final Object owner;

        Listener(Class<?> eventType, Type genericType, Consumer<Event> call, Object owner) {
            this.eventType = eventType;
            this.genericType = genericType;
            this.call = call;
            this.owner = owner;
        }

        boolean accepts(Event event) {
            if (!eventType.isInstance(event)) {
                return false;
            }
            return genericType == null || !(event instanceof GenericEvent)
                    || genericType.equals(((GenericEvent<?>) event).getGenericType());
        }
    }

    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<Object> registered = new ArrayList<>();

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public synchronized void register(Object target) {
        if (registered.contains(target)) {
            return;
        }
        registered.add(target);
        boolean statics = target instanceof Class;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        // Forge registers only the public methods from getMethods and sorts listeners by
        // EventPriority; this stub walks getDeclaredMethods up the superclasses, so non-public
        // handlers are registered too, and listeners run in registration order.
        for (Method m : methodsOf(cls)) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event argument");
            }
            Type generic = null;
            Type declared = m.getGenericParameterTypes()[0];
            if (GenericEvent.class.isAssignableFrom(params[0]) && declared instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) declared).getActualTypeArguments()[0];
                generic = arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
                if (!(generic instanceof Class)) {
                    generic = null; // wildcard: any
                }
            }
            m.setAccessible(true);
            final Object receiver = statics ? null : target;
            listeners.add(new Listener(params[0], generic, event -> invoke(m, receiver, event), target));
        }
    }

    private static List<Method> methodsOf(Class<?> cls) {
        List<Method> out = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                out.add(m);
            }
        }
        return out;
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        listeners.add(new Listener(eventType, null, (Consumer<Event>) (Consumer<?>) listener, listener));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled()) {
                // Forge still calls later listeners that are marked receiveCanceled; in this stub
                // no listener runs once the event is canceled.
                break; // canceled events do not reach later listeners
            }
            if (l.accepts(event)) {
                l.call.accept(event);
            }
        }
        return event.isCanceled();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + ", " + listeners.size() + " listeners]";
    }
}
