// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.apache.logging.log4j.LogManager;
import standin.ModLoader;

/** English translations: every assets/<namespace>/lang/en_us.json the class loader finds, merged. */
public final class LanguageMap {
    /**
     * In this stub, get and has are static and the table is filled once, on first use, and never
     * reloaded, unlike Minecraft, which reaches translations through an instance of this abstract
     * class that can be swapped when the language changes.
     */
    private static Map<String, String> table;

    private LanguageMap() {}

    /** The translation of key, or the key itself when no file has it. */
    public static String get(String key) {
        String v = table().get(key);
        return v != null ? v : key;
    }

    public static boolean has(String key) {
        return table().containsKey(key);
    }

    private static synchronized Map<String, String> table() {
        if (table == null) {
            table = new HashMap<>();
            ClassLoader cl = LanguageMap.class.getClassLoader();
            for (String ns : namespaces(cl)) {
                String name = "assets/" + ns + "/lang/en_us.json";
                try {
                    Enumeration<URL> urls = cl.getResources(name);
                    while (urls.hasMoreElements()) load(urls.nextElement());
                } catch (Exception e) {
                    LogManager.getLogger().warn("Cannot read {}: {}", name, e.toString());
                }
            }
        }
        return table;
    }

    private static void load(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getValue().isJsonPrimitive()) table.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    /** Namespaces that have an assets/<ns>/lang/en_us.json in a folder or jar the class loader reads. */
    private static Set<String> namespaces(ClassLoader cl) {
        Set<String> out = new LinkedHashSet<>();
        out.add("minecraft");
        try {
            for (String n : ModLoader.findResourceNames(cl, "assets")) {
                String[] parts = n.split("/");
                if (parts.length == 4 && n.endsWith("/lang/en_us.json")) out.add(parts[1]);
            }
        } catch (Exception e) {
            LogManager.getLogger().warn("Cannot list assets: {}", e.toString());
        }
        return out;
    }
}
