package com.draremex.client.camera;

/**
 * Thresholds and amplitudes for fear-driven camera shake (client {@code fearLevel} 0–100).
 */
public final class ScreenShakeSettings {
    private ScreenShakeSettings() {
    }

    /** Fear at which subtle shake begins. */
    public static final int FEAR_ONSET = 61;
    /** Fear at which panic-level shake begins. */
    public static final int FEAR_PANIC = 81;

    /** Max roll just below {@link #FEAR_PANIC}. */
    public static final float SUBTLE_ROLL_MAX = 0.014f;
    /** Max roll near fear 100. */
    public static final float PANIC_ROLL_MAX = 0.055f;
    /** Max pitch nudge at panic tier. */
    public static final float PANIC_PITCH_MAX = 0.022f;
    /** Max yaw nudge at panic tier (camera only). */
    public static final float PANIC_YAW_MAX = 0.018f;

    /** Clamps applied after the wave sum. */
    public static final float ABS_ROLL_CLAMP = 0.065f;
    /**
     * The pitch and yaw clamps sit above their panic maxima (0.022, 0.018). A single sine never
     * exceeds its amplitude, so these clamps only bind if the maxima are raised.
     */
    public static final float ABS_PITCH_CLAMP = 0.028f;
    public static final float ABS_YAW_CLAMP = 0.024f;

    /** Primary wave frequency (Hz). */
    public static final float WAVE_FREQ_PRIMARY = 0.82f;
    /** Secondary wave frequency (Hz). */
    public static final float WAVE_FREQ_SECONDARY = 0.31f;

    /** Phase offsets so pitch/yaw do not mirror roll timing. */
    public static final float PHASE_PITCH = 1.15f;
    /**
     * Phases are in radians because they are added inside the sine argument.
     */
    public static final float PHASE_YAW = 2.35f;
    /**
     * Roll's secondary wave uses a fixed phase of 0.7 in FearScreenShake, not this constant.
     */
    public static final float PHASE_ROLL = 0f;

    /** Exponential smoothing factor per render frame (lower = more inertia). */
    public static final float DAMPING = 0.042f;

    /** Minimum ms between shake debug lines. */
    public static final int DEBUG_LOG_INTERVAL_MS = 600;
}
