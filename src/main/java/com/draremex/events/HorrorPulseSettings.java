package com.draremex.events;

/**
 * Central timing for rare jump-scare pulses.
 */
public final class HorrorPulseSettings {

    /** Pulse manager ticks every N server ticks (interval check only). */
    public static final int TICK_INTERVAL = 20;

    /** Gap between rare events (ticks at 20 TPS). */
    public static final int PULSE_MIN_TICKS = 1800;
    /**
     * PULSE_MAX_TICKS * 2 / 3 must stay at or above 1400, or nextInt receives a non-positive
     * bound.
     */
    public static final int PULSE_MAX_TICKS = 4800;

    /** Per-type pulse cooldown (ticks). */
    public static final long PULSE_TYPE_COOLDOWN = 6000L;

    private HorrorPulseSettings() { }
}
