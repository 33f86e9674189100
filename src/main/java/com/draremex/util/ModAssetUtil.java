/*
 * Answers whether the mod's assets are present on the classpath, using this class's own class
 * loader for every lookup. classpathResourceExists maps a relative path to a resource name under
 * the assets/whispers/ root. soundsJsonDefines parses that root's sounds.json and tests for a
 * top-level key, and modJarPathForLog reports the URL where that same sounds.json was found.
 */
package com.draremex.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Classpath checks for Whispers assets.
 */
public final class ModAssetUtil {

    private static final String ASSETS_ROOT = "assets/whispers/";

    private ModAssetUtil() {}

    /**
     * Returns true if {@code assets/whispers/<pathUnderWhispersAssets>} exists on the classpath.
     * Paths already starting with {@code assets/} are used as given.
     */
    public static boolean classpathResourceExists(String pathUnderWhispersAssets) {
        if (pathUnderWhispersAssets == null || pathUnderWhispersAssets.isEmpty()) {
            return false;
        }
        // Class-loader resource names carry no leading slash, so one is stripped; e.g.
        // "/sounds/x.ogg" ends up as "assets/whispers/sounds/x.ogg".
        String normalized = pathUnderWhispersAssets.startsWith("/")
            ? pathUnderWhispersAssets.substring(1)
            : pathUnderWhispersAssets;
        String full = normalized.startsWith("assets/")
            ? normalized
            : ASSETS_ROOT + normalized;
        ClassLoader loader = ModAssetUtil.class.getClassLoader();
        return loader.getResource(full) != null;
    }

    /** True if {@code sounds.json} declares this sound id. */
    public static boolean soundsJsonDefines(String soundId) {
        if (soundId == null || soundId.isEmpty()) {
            return false;
        }
        String jsonPath = ASSETS_ROOT + "sounds.json";
        ClassLoader loader = ModAssetUtil.class.getClassLoader();
        // Try-with-resources closes the stream on every exit, including the early return when the
        // file is absent.
        try (InputStream in = loader.getResourceAsStream(jsonPath)) {
            if (in == null) {
                return false;
            }
            // A non-object root or malformed JSON throws a runtime exception, which the catch
            // turns into false just like an I/O error. Only top-level keys are tested, and they
            // must match soundId exactly.
            JsonObject root = new JsonParser().parse(
                new InputStreamReader(in, StandardCharsets.UTF_8)
            ).getAsJsonObject();
            return root.has(soundId);
        } catch (IOException | RuntimeException ignored) {
            return false;
        }
    }

    /** Human-readable jar/classpath location for startup diagnostics. */
    public static String modJarPathForLog() {
        ClassLoader loader = ModAssetUtil.class.getClassLoader();
        URL url = loader.getResource(ASSETS_ROOT + "sounds.json");
        if (url == null) {
            return "unknown (sounds.json not on classpath)";
        }
        return url.toString();
    }
}
