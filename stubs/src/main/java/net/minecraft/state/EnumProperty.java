// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> type, Collection<T> values) {
        super(name, type);
        this.values = Collections.unmodifiableList(new ArrayList<T>(values));
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> type, T... allowed) {
        return new EnumProperty<T>(name, type, Arrays.asList(allowed.length == 0 ? type.getEnumConstants() : allowed));
    }

    @Override
    public Collection<T> getPossibleValues() { return values; }

    /**
     * Lowercased enum name, where Minecraft asks the value for its serialized name.
     */
    @Override
    public String getName(T value) { return value.name().toLowerCase(java.util.Locale.ROOT); }
}
