/*
 * Maps an integer fear value onto one of five bands, each with a display name, an inclusive range
 * and a packed colour, and adds fixed thresholds for effects.
 */
package com.draremex.fear;

public enum FearStage {
    CALM("Calm", 0, 20, 0xFF55FF55),
    NERVOUS("Nervous", 21, 40, 0xFFFFFF55),
    UNCOMFORTABLE("Uncomfortable", 41, 60, 0xFFFFAA00),
    TERRIFIED("Terrified", 61, 80, 0xFFFF5555),
    PANIC("Panic", 81, 100, 0xFFAA0000);

    public final String displayName;
    public final int min, max, color;

    FearStage(String displayName, int min, int max, int color) {
        this.displayName = displayName;
        this.min = min;
        this.max = max;
        this.color = color;
    }

    public static FearStage fromValue(int value) {
        for (FearStage s : values()) {
            if (value >= s.min && value <= s.max) return s;
        }
        // Values outside every band reach this line: negatives map to CALM and anything above 100
        // to PANIC. For example, 150 matches no range and returns PANIC.
        return value < 0 ? CALM : PANIC;
    }

    /**
     * These thresholds do not follow the band bounds: 61 starts TERRIFIED, but heavy breathing
     * waits until 71 and maximum frequency until 91.
     */
    public static boolean hasHeartbeat(int value) { return value >= 61; }
    public static boolean hasHeavyBreathing(int value) { return value >= 71; }
    public static boolean hasScreenShake(int value) { return value >= 61; }
    public static boolean isMaxFrequency(int value) { return value >= 91; }
}
