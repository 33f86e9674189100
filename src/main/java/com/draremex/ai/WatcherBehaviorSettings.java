/*
 * Groups fixed tuning numbers for hunting, chasing, centre observation and appearances as public
 * static constants.
 */
package com.draremex.ai;

/**
 * Tunable constants for watcher combat, observation, and behavior gating.
 */
public final class WatcherBehaviorSettings {
    // Hunt
    public static final int HUNT_WINDOW_MIN = 45;
    public static final int HUNT_WINDOW_VAR = 35;
    public static final int HUNT_COOLDOWN_MIN = 2800;
    public static final int HUNT_COOLDOWN_VAR = 3200;
    public static final int HUNT_OPEN_ROLL = 14;

    // Chase
    public static final int MAX_CHASE_TICKS = 70;
    public static final double CHASE_SPEED = 0.72D;
    public static final double CHASE_RETREAT_DISTANCE = 14.0D;
    public static final float STARE_REPOSITION_CHANCE_N5 = 0.28F;
    public static final int CONFRONTATION_RETREAT_TICKS = 28;

    // Centre observation
    public static final double WATCH_RETREAT_DISTANCE = 36.0D;
    public static final float RETREAT_REPOSITION_CHANCE = 0.58F;

    // Appearances
    public static final int APPEAR_COOLDOWN_MIN = 90;
    public static final int APPEAR_COOLDOWN_VAR = 70;

    /**
     * The private constructor prevents instances; the class only holds constants.
     */
    private WatcherBehaviorSettings() {}
}
