// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

/** The id of an entry in a given registry (e.g. a dimension). One object per id, so == compares. */
public class RegistryKey<T> {
    private static final Map<String, RegistryKey<?>> KEYS = new HashMap<>();

    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private RegistryKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> RegistryKey<T> create(ResourceLocation registryName, ResourceLocation location) {
        String k = registryName + " / " + location;
        RegistryKey<?> key = KEYS.get(k);
        if (key == null) {
            key = new RegistryKey<T>(registryName, location);
            KEYS.put(k, key);
        }
        return (RegistryKey<T>) key;
    }

    public ResourceLocation location() { return location; }

    @Override
    public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
