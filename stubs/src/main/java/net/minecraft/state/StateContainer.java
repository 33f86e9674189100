// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** All states of one owner (a block): every combination of its property values, each one a single shared object. */
public class StateContainer<O, S> {
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values, StateContainer<O, S> container);
    }

    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<Map<Property<?>, Comparable<?>>, S>();
    private final List<S> states = new ArrayList<S>();

    private StateContainer(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        // Properties keep the order they were added in here; the game sorts them by name.
        this.properties = Collections.unmodifiableList(properties);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<Map<Property<?>, Comparable<?>>>();
        combos.add(new LinkedHashMap<Property<?>, Comparable<?>>());
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<Map<Property<?>, Comparable<?>>>();
            for (Map<Property<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<Property<?>, Comparable<?>>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> c : combos) {
            Map<Property<?>, Comparable<?>> fixed = Collections.unmodifiableMap(c);
            S s = factory.create(owner, fixed, this);
            byValues.put(fixed, s);
            states.add(s);
        }
    }

    /** The first state: every property at its first value. */
    public S any() { return states.get(0); }

    /** The state with these values (null when a value is not allowed). */
    public S find(Map<Property<?>, Comparable<?>> values) { return byValues.get(values); }

    public Property<?> getProperty(String name) {
        for (Property<?> p : properties) {
            if (p.getName().equals(name)) return p;
        }
        return null;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<Property<?>>();

        public Builder(O owner) { this.owner = owner; }

        /** add */
        public Builder<O, S> func_206894_a(Property<?>... props) {
            // Only duplicate names are refused here; the game also checks the name's characters
            // and that the property has more than one value.
            for (Property<?> p : props) {
                if (getByName(p.getName()) != null) throw new IllegalArgumentException("duplicate property " + p.getName());
                properties.add(p);
            }
            return this;
        }

        private Property<?> getByName(String name) {
            for (Property<?> p : properties) if (p.getName().equals(name)) return p;
            return null;
        }

        public StateContainer<O, S> build(Factory<O, S> factory) {
            return new StateContainer<O, S>(owner, new ArrayList<Property<?>>(properties), factory);
        }
    }
}
