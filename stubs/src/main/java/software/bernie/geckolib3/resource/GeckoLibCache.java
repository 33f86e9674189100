// Stand-in for GeckoLib 3 (not the real code): only what the whispers mod calls.
package software.bernie.geckolib3.resource;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import software.bernie.geckolib3.geo.render.built.GeoBone;
import software.bernie.geckolib3.geo.render.built.GeoModel;

/**
 * Geo models and animation files read from the classpath (assets/<namespace>/<path>), each once.
 * A missing or unreadable model file gives no model (null); a missing animation file lists no animations.
 */
public final class GeckoLibCache {
    private static final Logger LOGGER = LogManager.getLogger("GeckoLib");
    private static final Map<ResourceLocation, GeoModel> MODELS = new HashMap<>();
    private static final Map<ResourceLocation, Map<String, Integer>> ANIMATIONS = new HashMap<>();

    private GeckoLibCache() {
    }

    public static synchronized GeoModel getGeoModel(ResourceLocation location) {
        if (!MODELS.containsKey(location)) {
            MODELS.put(location, loadModel(location));
        }
        return MODELS.get(location);
    }

    /** Animation names of the file, each with its length in ticks (0 when the file gives none). */
    public static synchronized Map<String, Integer> getAnimations(ResourceLocation location) {
        Map<String, Integer> names = ANIMATIONS.get(location);
        if (names == null) {
            names = loadAnimations(location);
            ANIMATIONS.put(location, names);
        }
        return names;
    }

    private static JsonObject read(ResourceLocation location, String what) {
        String path = "assets/" + location.func_110624_b() + "/" + location.func_110623_a();
        // Each file is read from the classpath the first time it is asked for. GeckoLib instead
        // loads every model and animation file through the resource manager on resource reload.
        try (InputStream in = GeckoLibCache.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                LOGGER.error("Could not load {} {}: file {} not found", what, location, path);
                return null;
            }
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            LOGGER.error("Could not load {} {}: {}", what, location, e.toString());
            return null;
        }
    }

    private static GeoModel loadModel(ResourceLocation location) {
        JsonObject root = read(location, "model");
        if (root == null) {
            return null;
        }
        GeoModel model = new GeoModel();
        if (root.has("minecraft:geometry")) {
            for (JsonElement geometry : root.getAsJsonArray("minecraft:geometry")) {
                addBones(model, geometry.getAsJsonObject());
            }
        }
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getKey().startsWith("geometry.") && e.getValue().isJsonObject()) {
                addBones(model, e.getValue().getAsJsonObject());
            }
        }
        return model;
    }

    private static void addBones(GeoModel model, JsonObject geometry) {
        if (!geometry.has("bones")) {
            return;
        }
        for (JsonElement b : geometry.getAsJsonArray("bones")) {
            JsonObject bone = b.getAsJsonObject();
            float rx = 0F;
            float ry = 0F;
            if (bone.has("rotation")) {
                JsonArray r = bone.getAsJsonArray("rotation");
                rx = (float) Math.toRadians(r.get(0).getAsDouble());
                ry = (float) Math.toRadians(r.get(1).getAsDouble());
            }
            // Only the x and y rotations are read, with no pivot or cubes; GeckoLib's bones also
            // carry z rotation, pivot and cubes.
            model.addBone(new GeoBone(bone.get("name").getAsString(), rx, ry));
        }
    }

    private static Map<String, Integer> loadAnimations(ResourceLocation location) {
        JsonObject root = read(location, "animation file");
        if (root == null || !root.has("animations")) {
            return Collections.emptyMap();
        }
        Map<String, Integer> names = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("animations").entrySet()) {
            JsonObject animation = e.getValue().getAsJsonObject();
            double seconds = animation.has("animation_length") ? animation.get("animation_length").getAsDouble()
                    : lastKeyframe(animation);
            names.put(e.getKey(), (int) Math.round(seconds * 20.0));
        }
        return names;
    }

    /** Time in seconds of the last keyframe of any bone channel (0 when there is none). */
    private static double lastKeyframe(JsonObject animation) {
        double last = 0;
        if (!animation.has("bones")) {
            return last;
        }
        for (Map.Entry<String, JsonElement> bone : animation.getAsJsonObject("bones").entrySet()) {
            for (Map.Entry<String, JsonElement> channel : bone.getValue().getAsJsonObject().entrySet()) {
                if (!channel.getValue().isJsonObject()) {
                    continue;
                }
                for (Map.Entry<String, JsonElement> key : channel.getValue().getAsJsonObject().entrySet()) {
                    try {
                        last = Math.max(last, Double.parseDouble(key.getKey()));
                    } catch (NumberFormatException ignored) {
                        // not a keyframe time
                    }
                }
            }
        }
        return last;
    }
}
