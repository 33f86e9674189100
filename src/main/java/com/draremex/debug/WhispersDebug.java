/*
 * Gates log output by named category and writes it through one log4j logger. Three layers decide
 * whether a line is printed: a master switch, global per-category flags, and per-player opt-in
 * flags, checked in that order. Category names are lower-cased with the root locale before every
 * lookup, so "Stare" and "stare" share one flag. The convenience methods either route through the
 * two log overloads or, as ambient and freq do, apply their own variant of the check. All state is
 * held in static fields shared by every caller.
 */
package com.draremex.debug;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Debug logger for all WHISPERS systems.
 *
 * <p>Categories can be enabled at runtime, either globally via
 * {@link #setGlobalCategory(String, boolean)} or per player via
 * {@link #setPlayerCategory(UUID, String, boolean)}. The global master switch
 * ({@link #setGlobalEnabled(boolean)}) enables every category. Category names are
 * matched case-insensitively.
 */
public final class WhispersDebug {

    /**
     * Every message goes out at info level, except freq when the master switch is off.
     */
    private static final Logger LOGGER = LogManager.getLogger("WHISPERS");

    private WhispersDebug() {}

    // -------------------------------------------------------------------------
    // Category names.
    // -------------------------------------------------------------------------
    public static final String STARE          = "Stare";
    public static final String EVENT          = "Event";
    public static final String AI             = "AI";
    public static final String FOG            = "Fog";
    public static final String AMBIENT        = "Ambient";
    public static final String LIGHTS         = "Lights";
    public static final String SHAKE          = "Shake";

    // -------------------------------------------------------------------------
    // Runtime toggle state.
    // -------------------------------------------------------------------------
    private static boolean globalEnabled = false;
    /**
     * Keys are normalized names. Disabling a category stores an explicit false rather than
     * removing the key, but lookups treat false and a missing key alike.
     */
    private static final Map<String, Boolean> GLOBAL_CATEGORY = new HashMap<>();
    /**
     * Each inner map only ever holds true values, and an inner map that becomes empty is removed.
     * A player with no opt-ins therefore has no entry at all.
     */
    private static final Map<UUID, Map<String, Boolean>> PLAYER_CATEGORY = new HashMap<>();

    public static void setGlobalEnabled(boolean value) {
        globalEnabled = value;
        LOGGER.info("[WHISPERS] Global debug {}", value ? "ENABLED" : "DISABLED");
    }

    /**
     * A null category throws from normalize. The log line echoes the category as the caller typed
     * it, not the normalized key.
     */
    public static void setGlobalCategory(String category, boolean value) {
        GLOBAL_CATEGORY.put(normalize(category), value);
        LOGGER.info("[WHISPERS][{}] global debug {}", category, value ? "ON" : "OFF");
    }

    public static void setPlayerCategory(UUID playerId, String category, boolean value) {
        // computeIfAbsent creates a map even when disabling. The else branch removes it again if
        // it ends up empty, so turning off a category the player never had leaves nothing behind.
        Map<String, Boolean> map = PLAYER_CATEGORY.computeIfAbsent(playerId, k -> new HashMap<>());
        String key = normalize(category);
        if (value) map.put(key, true);
        else { map.remove(key); if (map.isEmpty()) PLAYER_CATEGORY.remove(playerId); }
        LOGGER.info("[WHISPERS][{}] player {} debug {}", category, playerId, value ? "ON" : "OFF");
    }

    public static void forgetPlayer(UUID playerId) { PLAYER_CATEGORY.remove(playerId); }

    public static boolean isGlobalEnabled() { return globalEnabled; }

    /**
     * The master switch short-circuits before any lookup. Per-player flags are ignored here, so
     * player-scoped categories only show through the overload that takes a UUID.
     */
    public static boolean isCategoryEnabled(String category) {
        if (globalEnabled) return true;
        return Boolean.TRUE.equals(GLOBAL_CATEGORY.get(normalize(category)));
    }

    /**
     * Checks run master, then global, then player. A null playerId still passes when the category
     * is enabled globally.
     */
    public static boolean isCategoryEnabled(UUID playerId, String category) {
        if (globalEnabled) return true;
        String key = normalize(category);
        if (Boolean.TRUE.equals(GLOBAL_CATEGORY.get(key))) return true;
        if (playerId == null) return false;
        Map<String, Boolean> per = PLAYER_CATEGORY.get(playerId);
        return per != null && Boolean.TRUE.equals(per.get(key));
    }

    /**
     * Per-player-only check. Returns true when the player has explicitly opted into the
     * category; ONLY checks the per-player map (not global, not master).
     */
    public static boolean isPlayerCategoryEnabled(UUID playerId, String category) {
        if (playerId == null) return false;
        Map<String, Boolean> per = PLAYER_CATEGORY.get(playerId);
        return per != null && Boolean.TRUE.equals(per.get(normalize(category)));
    }

    /**
     * Callers build the message string before this check, so concatenation in the helpers below
     * happens even when nothing is printed.
     */
    public static void log(String category, String message) {
        if (isCategoryEnabled(category)) {
            LOGGER.info("[WHISPERS][{}] {}", category, message);
        }
    }

    public static void log(UUID playerId, String category, String message) {
        if (isCategoryEnabled(playerId, category)) {
            LOGGER.info("[WHISPERS][{}] {}", category, message);
        }
    }

    // -------------------------------------------------------------------------
    // Category convenience methods.
    // -------------------------------------------------------------------------
    public static void stare(String message) { log(STARE, message); }
    public static void stare(UUID playerId, String message) { log(playerId, STARE, message); }

    public static void event(String message) { log(EVENT, message); }
    public static void event(UUID playerId, String message) { log(playerId, EVENT, message); }

    public static void ai(String message) { log(AI, message); }
    public static void ai(UUID playerId, String message) { log(playerId, AI, message); }

    public static void fog(String message) { log(FOG, message); }

    /** Ambient lines are also shown when the Event category is enabled. */
    public static void ambient(UUID playerId, String message) {
        // Either category enables the line, and at each one master and global flags are also
        // honored. The output is always tagged Ambient, even when only Event is on.
        if (isCategoryEnabled(playerId, AMBIENT) || isCategoryEnabled(playerId, EVENT)) {
            LOGGER.info("[WHISPERS][{}] {}", AMBIENT, message);
        }
    }

    public static void lights(String message) { log(LIGHTS, message); }

    /**
     * Categories such as "Fear", "Night", "Home" and "Sleep" have no constant but are matched the
     * same way. Enabling "fear" shows fear("p1", 3, 5) as "p1: 3 -> 5".
     */
    public static void fear(String player, int before, int after) {
        log("Fear", player + ": " + before + " -> " + after);
    }

    public static void night(int night) { log("Night", "Night is now " + night); }

    public static void home(String player, String detail) { log("Home", player + ": " + detail); }

    public static void spawn(String detail) { log("Spawn", detail); }

    public static void sleep(String player, String event) { log("Sleep", player + ": " + event); }

    public static void blink(String player, String detail) { log("Blink", player + ": " + detail); }

    public static void packet(String packet) { log("Packet", packet); }

    /** Info level when the master switch is on, otherwise debug level. */
    public static void freq(String message) {
        // Categories play no part here: the master switch promotes the line to info, and otherwise
        // it only appears if the logger's debug level is enabled.
        if (globalEnabled) LOGGER.info("[WHISPERS] {}", message);
        else if (LOGGER.isDebugEnabled()) LOGGER.debug("[WHISPERS] {}", message);
    }

    /**
     * Using the root locale keeps lower-casing independent of the machine's default locale, so
     * "Stare" always becomes "stare".
     */
    private static String normalize(String category) { return category.toLowerCase(Locale.ROOT); }
}
