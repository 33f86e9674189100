package com.draremex.fear;

/**
 * Visual effect tiers by fear value.
 *
 * <ul>
 *   <li>0–20 CALM</li>
 *   <li>21–40 UNEASY</li>
 *   <li>41–60 SHAKEN</li>
 *   <li>61–80 TERRIFIED</li>
 *   <li>81–100 PANIC</li>
 * </ul>
 */
public enum FearVisualTier {
    CALM(0, 20),
    UNEASY(21, 40),
    SHAKEN(41, 60),
    TERRIFIED(61, 80),
    PANIC(81, 100);

    public final int min;
    public final int max;

    FearVisualTier(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static FearVisualTier fromValue(int fear) {
        for (FearVisualTier t : values()) {
            if (fear >= t.min && fear <= t.max) {
                return t;
            }
        }
        // Values outside 0–100 clamp to the end tiers, so -5 gives CALM and 140 gives PANIC.
        return fear < 0 ? CALM : PANIC;
    }

    /** True if current tier is at least as intense as {@code other}. */
    public boolean atLeast(FearVisualTier other) {
        // Relies on declaration order running from least to most intense; reordering the constants
        // changes this result.
        return ordinal() >= other.ordinal();
    }
}
