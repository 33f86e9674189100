/*
 * Splits the 24000-tick day into four consecutive half-open windows and answers questions about a
 * time within them. It reports which window a time falls in, how far through that window it is,
 * and whether it lies in the night window. It also decides whether TimePacingManager may step the
 * clock forward or back. Each method taking a time first folds it into 0 to 23999 through
 * normalize.
 */
package com.draremex.time;

public enum WorldTimePhase {
    DAY(0L, 12000L),
    SUNSET(12000L, 13000L),
    NIGHT(13000L, 23000L),
    SUNRISE(23000L, 24000L);

    /**
     * isWhispersNight treats both ends as inclusive, so 23000, the first SUNRISE tick, still
     * counts.
     */
    public static final long WHISPERS_NIGHT_START = 13000L;
    public static final long WHISPERS_NIGHT_END = 23000L;
    public static final long BOUNDARY_MARGIN = 100L;

    private final long startInclusive;
    private final long endExclusive;

    WorldTimePhase(long startInclusive, long endExclusive) {
        this.startInclusive = startInclusive;
        this.endExclusive = endExclusive;
    }

    public static WorldTimePhase fromPhaseTime(long phaseTime) {
        long t = normalize(phaseTime);
        if (t < SUNSET.startInclusive) {
            return DAY;
        }
        if (t < NIGHT.startInclusive) {
            return SUNSET;
        }
        if (t < SUNRISE.startInclusive) {
            return NIGHT;
        }
        return SUNRISE;
    }

    public static long normalize(long phaseTime) {
        // Java % keeps the sign, so -100 becomes 23900.
        long t = phaseTime % 24000L;
        return t < 0L ? t + 24000L : t;
    }

    public static boolean isWhispersNight(long phaseTime) {
        long t = normalize(phaseTime);
        return t >= WHISPERS_NIGHT_START && t <= WHISPERS_NIGHT_END;
    }

    /** Progress through this phase window, measured on the normalized time. */
    public float blend(long phaseTime) {
        long t = normalize(phaseTime);
        if (endExclusive <= startInclusive) {
            return 0.0F;
        }
        // SUNSET at 12250 gives 250 / 1000 = 0.25.
        return (float) (t - startInclusive) / (float) (endExclusive - startInclusive);
    }

    /** True if the time moved past the Whispers night window between the two readings. */
    public static boolean skippedWhispersNight(long previousPhaseTime, long currentPhaseTime) {
        long prev = normalize(previousPhaseTime);
        long curr = normalize(currentPhaseTime);
        // prev 12000 with curr 23500 jumped over night; prev 12900 with curr 500 wrapped through
        // it.
        if (prev < WHISPERS_NIGHT_START && curr > WHISPERS_NIGHT_END) {
            return true;
        }
        if (curr < prev && prev < WHISPERS_NIGHT_START) {
            return true;
        }
        return false;
    }

    public boolean canSlowDown(long phaseTime) {
        if (this != NIGHT) {
            return false;
        }
        long t = normalize(phaseTime);
        return t >= WHISPERS_NIGHT_START + BOUNDARY_MARGIN && t <= WHISPERS_NIGHT_END - BOUNDARY_MARGIN;
    }

    public boolean canSpeedUp(long phaseTime) {
        if (this != DAY) {
            // SUNSET and SUNRISE always allow speed-up and NIGHT never does; DAY allows 100 to
            // 11900 inclusive.
            return this == SUNSET || this == SUNRISE;
        }
        long t = normalize(phaseTime);
        return t >= BOUNDARY_MARGIN && t <= endExclusive - BOUNDARY_MARGIN;
    }

    public long getStartInclusive() {
        return startInclusive;
    }
}
