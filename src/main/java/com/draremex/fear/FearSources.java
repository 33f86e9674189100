package com.draremex.fear;

/**
 * Known stressor category ids.
 */
public final class FearSources {
    /** Jump-scare da janela / pescoção torcido no vidro. */
    public static final String WINDOW_NECK_LUNGE = "window_neck_lunge";
    public static final String UNKNOWN = "unknown";

    private FearSources() {}

    /**
     * Null or empty reasons map to UNKNOWN, so callers never store a blank category id.
     */
    public static String safe(String reason) {
        return reason != null && !reason.isEmpty() ? reason : UNKNOWN;
    }
}
