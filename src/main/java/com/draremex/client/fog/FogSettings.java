package com.draremex.client.fog;

/**
 * Tunable fog / atmosphere constants for {@code fearLevel} 0–100.
 */
public final class FogSettings {
    private FogSettings() {
    }

    /** Per-render-frame smoothing shared by fog + atmosphere tint (small = smooth). */
    public static final float LERP_SPEED = 0.022f;
    /** Faster response when transitioning outdoor → indoors/cave. */
    public static final float INDOOR_ENTER_LERP = 0.38f;

    /** Base overworld fog density before fear contribution. */
    public static final float DENSITY_BASE = 0.0015f;
    /** Additional density at fear 100 (full range = base + range * factor). */
    public static final float DENSITY_RANGE = 0.016f;
    /** Ceiling on max density blend at full fear. */
    public static final float DENSITY_MAX = 0.019f;

    /** Weight of fear (0–100 → 0–1) on density blend. */
    public static final float FEAR_WEIGHT = 0.44f;
    /** Weight of night/dark-hour term on density. */
    public static final float NIGHT_WEIGHT = 0.26f;
    /** Extra density when thunder effect fires (overlay). */
    public static final float THUNDER_BONUS = 0.14f;
    /** Blend watcher proximity factor into heavy fog mode. */
    public static final float WATCHER_WEIGHT = 0.20f;

    /** Scale applied to outdoor color blend when sky exposure is low (indoors / caves). */
    public static final float INDOOR_SCALE = 0.46f;
    /** Scale on cold shift when underground + high fear. */
    public static final float CAVE_WEIGHT = 0.50f;

    /** Radius (blocks) used to detect nearby dangerous mobs for fog/atmosphere boost. */
    public static final int WATCHER_SCAN_RADIUS = 40;

    /** Recompute sky/night/underground once every N ticks; reuse cached values in between. */
    public static final int FACTOR_REFRESH_TICKS = 10;

    // ---- Extended tiers ----
    public static final float TIER_TERRIFIED_DENSITY = 1.06f;
    /**
     * Panic is higher than terrified (1.14 vs 1.06). Keep the tiers ordered when tuning.
     */
    public static final float TIER_PANIC_DENSITY = 1.14f;

    /** Max desaturation (0–1) at full unchecked fear. */
    public static final float DESATURATE_MAX = 0.38f;
    /** Max darkening multiplier subtraction at full fear. */
    public static final float DARKEN_MAX = 0.28f;
    /** Cold shift minimum at terrified tier. */
    public static final float COLD_SHIFT_TERRIFIED = 0.05f;
    /** Cold shift minimum at panic tier. */
    public static final float COLD_SHIFT_PANIC = 0.11f;
    /** Red corruption minimum at panic. */
    public static final float RED_CORRUPT_PANIC = 0.09f;
    /** Far-plane pull at max density tiers. */
    public static final float FAR_PLANE_PULL_MAX = 0.30f;
}
