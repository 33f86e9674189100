// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.world.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Saved data of one world, kept in memory for the run (one object per name). */
public class DimensionSavedDataManager {
    private final Map<String, WorldSavedData> cache = new LinkedHashMap<String, WorldSavedData>();

    /** computeIfAbsent */
    @SuppressWarnings("unchecked")
    public <T extends WorldSavedData> T func_215752_a(Supplier<T> factory, String name) {
        WorldSavedData d = cache.get(name);
        if (d == null) {
            d = factory.get();
            cache.put(name, d);
        }
        return (T) d;
    }
}
