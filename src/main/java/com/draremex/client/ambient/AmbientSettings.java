package com.draremex.client.ambient;

/**
 * Tick-based pacing constants for ambient cues.
 */
public final class AmbientSettings {
    /** Ticks after join before the driver starts rolling. */
    public static final int INITIAL_GRACE_TICKS = 800;
    /** Minimum ticks between any two ambient cues (global cooldown). */
    public static final int GLOBAL_COOLDOWN_MIN = 1800;
    /**
     * 1800 ticks is 90 s at 20 ticks per second.
     */
    public static final int GLOBAL_COOLDOWN_VAR = 1800;
    /** Minimum ticks before the same cue can replay. */
    public static final int PER_CUE_COOLDOWN = 6000;
    /** How many recent cue types to avoid repeating in a row. */
    public static final int RECENT_CUE_MEMORY = 3;
    /** Ticks between refreshing cached fear/watcher factors. */
    public static final int FACTOR_REFRESH_TICKS = 12;
    /** Watcher presence query radius (blocks). */
    public static final int WATCHER_SCAN_RADIUS = 48;
    /** How often the driver rolls a cue attempt (ticks). */
    public static final int ROLL_INTERVAL_TICKS = 80;
    /** Random gate at night (0.0–1.0). */
    public static final float NIGHT_CHANCE = 0.08f;
    /** Chance bonus multiplied by fear 0.0–1.0. */
    public static final float FEAR_CHANCE_SCALE = 0.16f;
    /** Extra factor when the watcher appears to be stalking at night. */
    public static final float WATCHER_CHANCE_SCALE = 0.12f;
    /** Slight bump when indoors after dark. */
    public static final float INDOOR_CHANCE_BONUS = 0.04f;
    /** Below this fear, daytime layers stay quiet. */
    public static final int DAY_SILENCE_FEAR_MAX = 55;
    /** Distance from the camera for ambient placement. */
    public static final double MIN_DISTANCE = 9.0;
    /**
     * This is 15 blocks beyond MIN_DISTANCE.
     */
    public static final double MAX_DISTANCE = 24.0;
    /** Bias toward MIN_DISTANCE when placing cues. */
    public static final float EDGE_PLACEMENT_BIAS = 0.62f;
    /** Subtle per-play volume and pitch jitter on ambient sounds. */
    public static final float VOLUME_JITTER_MIN = 0.42f;
    /**
     * Added to the minimum, this gives 0.42 to 0.64.
     */
    public static final float VOLUME_JITTER_RANGE = 0.22f;
    public static final float PITCH_JITTER_MIN = 0.92f;
    /**
     * Added to the minimum, this gives 0.92 to 1.06.
     */
    public static final float PITCH_JITTER_RANGE = 0.14f;
    /** Recent event memory (ticks). */
    public static final int EVENT_HISTORY_WINDOW = 12_000;
    /**
     * record drops the oldest entry past 12, even one still inside the 12,000-tick (10-minute)
     * window.
     */
    public static final int EVENT_HISTORY_MAX = 12;
    /** Suppress new ambient briefly after a scare lands (ticks). */
    public static final int POST_SCARE_SUPPRESS = 350;
    /** Chance scale while scares are in the recent event window. */
    public static final float RECENT_SCARE_CHANCE_SCALE = 0.2f;

    /**
     * Silent pacing beat between cues (ticks).
     */
    public static final int POST_CUE_SILENCE_MIN = 600;

    /**
     * Holds constants only and is never instantiated.
     */
    private AmbientSettings() { }
}
