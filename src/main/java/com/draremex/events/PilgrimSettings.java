/*
 * Fixed tuning constants for the pilgrim event, mostly in game ticks at 20 per second, covering
 * cooldowns, eligibility checks, mining activity thresholds and walking motion; the class cannot
 * be instantiated.
 */
package com.draremex.events;

public final class PilgrimSettings {

    /**
     * 48000 ticks (40 minutes) for the minimum cooldown, with a variance of 24000 ticks (20
     * minutes).
     */
    public static final int COOLDOWN_MIN_TICKS = 20 * 60 * 40;
    public static final int COOLDOWN_VAR_TICKS = 20 * 60 * 20;

    public static final int ELIGIBILITY_TICK_INTERVAL = 100;
    public static final int SPAWN_ROLL_DENOMINATOR = 1024;

    public static final int MINING_DWELL_REQUIRED = 500;
    public static final int MIN_RECENT_BREAKS = 6;

    public static final int APPROACH_AUDIO_TICKS = 140;
    public static final double WALK_SPEED = 0.25;
    public static final double CLIMB_VELOCITY = 0.18;
    public static final float STEP_HEIGHT = 1.0f;
    public static final double ARRIVAL_DIST = 4.0;
    public static final double PLAYER_APPROACH_DELTA = 1.8;
    /**
     * 1200 ticks, one minute.
     */
    public static final int MAX_WALK_TICKS = 20 * 60;
    public static final int STICK_TAP_DURATION_TICKS = 100;

    private PilgrimSettings() {
    }
}
