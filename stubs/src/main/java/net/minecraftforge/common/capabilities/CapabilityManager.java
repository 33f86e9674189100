// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public enum CapabilityManager {
    INSTANCE;

    private static final Logger LOG = LogManager.getLogger("Capabilities");

    private final Map<String, Capability<?>> providers = new IdentityHashMap<>();
    private final List<Field> injectTargets = new ArrayList<>();

    /**
     * Forge rejects a null type, storage or factory with Objects.requireNonNull, while this stub
     * does not check them; a second registration of one interface throws IllegalStateException
     * here, where Forge throws IllegalArgumentException.
     */
    public synchronized <T> void register(Class<T> type, Capability.IStorage<T> storage, Callable<? extends T> factory) {
        String name = type.getName().intern();
        if (providers.containsKey(name)) {
            throw new IllegalStateException("Capability " + name + " registered twice");
        }
        Capability<T> cap = new Capability<>(name, storage, factory);
        providers.put(name, cap);
        for (Field f : injectTargets) {
            if (f.getAnnotation(CapabilityInject.class).value() == type) {
                inject(f, cap);
            }
        }
    }

    /** Loader: a static @CapabilityInject field; filled now if its capability exists, else when it is registered. */
    public synchronized void addInjectTarget(Field field) {
        if (!Modifier.isStatic(field.getModifiers())) {
            LOG.warn("@CapabilityInject on non-static field {} ignored", field);
            return;
        }
        injectTargets.add(field);
        Capability<?> cap = providers.get(field.getAnnotation(CapabilityInject.class).value().getName().intern());
        if (cap != null) {
            inject(field, cap);
        }
    }

    private static void inject(Field field, Capability<?> cap) {
        try {
            field.setAccessible(true);
            field.set(null, cap);
            LOG.debug("Injected {} into {}", cap, field);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot inject " + cap + " into " + field, e);
        }
    }

    /** Names (interface class names) of the registered capabilities. */
    public synchronized java.util.Set<String> registeredNames() {
        return new java.util.TreeSet<>(providers.keySet());
    }
}
