/*
 * Fixed tuning constants for rare events, in game ticks where they are durations, plus chance
 * scaling factors and sampling limits.
 */
package com.draremex.events;

public final class RareEventSettings {

    public static final int TICK_INTERVAL = 60;
    /**
     * 2400 ticks, two minutes.
     */
    public static final long GLOBAL_COOLDOWN = 20 * 60 * 2;
    /**
     * Evaluates to 800 ticks.
     */
    public static final long AREA_COOLDOWN = 400 * 2;
    public static final long DEFAULT_TYPE_COOLDOWN = 20 * 60 * 3;
    public static final long FAILURE_COOLDOWN = 200;

    public static final double NIGHT_CHANCE_BONUS = 0.20;
    public static final double DAY_CHANCE_SCALE = 0.20;
    public static final double FEAR_CHANCE_SCALE = 0.20;

    public static final int BLOCK_SAMPLE_TRIES = 14;
    public static final int DOOR_RADIUS = 6;
    public static final long AREA_ENTRY_MAX_AGE = 12000L;

    private RareEventSettings() {
    }
}
