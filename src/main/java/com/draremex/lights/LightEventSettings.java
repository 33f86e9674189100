package com.draremex.lights;

/**
 * Balans za light sistem (gašenje, relight).
 */
public final class LightEventSettings {

    // --- Discovery / event ---
    public static final int SCAN_RADIUS = 10;
    public static final int MAX_PER_EVENT = 2;
    public static final int DEBUG_RADIUS = 10;
    public static final int DEBUG_MAX = 3;

    // --- Snuff → relight delays (server ticks) ---
    public static final long RESTORE_DELAY_MIN = 1200L; // 60s
    /**
     * Restore time is MIN + nextInt(VAR), which gives 1200 to 2999 ticks. VAR must stay positive
     * because snuffRemoved passes it to nextInt without clamping.
     */
    public static final long RESTORE_DELAY_VAR = 1800L; // +0–90s random
    /** Kratki flicker OFF, pa ON (audio-visual). */
    public static final long FLICKER_RESTORE_MIN = 80L;
    /**
     * Gives 80 to 159 ticks.
     */
    public static final long FLICKER_RESTORE_VAR = 80L; // +0–4s
    public static final long RESTORE_RETRY_TICKS = 1200L; // ako chunk nije učitan
    public static final long RESTORE_LEGACY_MIN = 600L;
    /**
     * Used for entries loaded with no restoreAt. They get 600 to 1799 ticks.
     */
    public static final long RESTORE_LEGACY_VAR = 1200L;

    // --- Darkness po gašenju (ticks) ---
    public static final int DARKNESS_PER_LIGHT = 12;
    /**
     * Darkness length is BASE + PER_LIGHT times the number of lights snuffed.
     */
    public static final int DARKNESS_BASE = 35;

    private LightEventSettings() {
    }
}
