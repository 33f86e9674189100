/*
 * Adds a fear-scaled sway to the camera by offsetting the roll, pitch and yaw of a CameraSetup
 * event. apply maps fear to per-axis amplitudes, sums sine waves over wall-clock time and clamps
 * each axis. It then eases the static smoothed offsets toward those targets, so the shake builds
 * and fades gradually. The smoothed offsets are shared state carried between calls and are zeroed
 * whenever fear is below FEAR_ONSET.
 */
package com.draremex.client.camera;

import com.draremex.client.ClientEventHandler;

import net.minecraftforge.client.event.EntityViewRenderEvent;

/**
 * Subtle, wave-based camera shake for client fear levels 61–100.
 * Applied only in {@code CameraSetup} — never alters entity yaw/pitch or world coordinates.
 */
public final class FearScreenShake {
    private FearScreenShake() {
    }

    private static float smoothRoll;
    private static float smoothPitch;
    private static float smoothYaw;
    private static long lastDebugLog;

    /**
     * Adds timed roll/pitch/yaw offsets on top of vanilla camera angles.
     * Does not read or write player rotation yaw/pitch.
     */
    public static void apply(EntityViewRenderEvent.CameraSetup event, int fear) {
        // Below onset the offsets snap to zero, so a later rise in fear eases in from rest instead
        // of from a stale offset.
        if (fear < ScreenShakeSettings.FEAR_ONSET) {
            reset();
            return;
        }

        // Milliseconds wrap on a five-minute cycle before conversion, so the float seconds stay
        // small and keep their precision.
        float time = (System.currentTimeMillis() % 300_000L) / 1000f;
        Amplitudes amp = amplitudesFor(fear);

        // The secondary wave adds up to 35% more, so raw roll can reach 1.35 × amp.roll. At fear
        // 100 that is about 0.074, which the roll clamp cuts to 0.065.
        float targetRoll = wave(time, ScreenShakeSettings.WAVE_FREQ_PRIMARY,
                ScreenShakeSettings.PHASE_ROLL) * amp.roll
                + wave(time, ScreenShakeSettings.WAVE_FREQ_SECONDARY, 0.7f) * amp.roll * 0.35f;

        float targetPitch = 0f;
        float targetYaw = 0f;
        // Pitch and yaw stay at zero in the subtle tier (fear 61–80). They begin at FEAR_PANIC
        // with zero amplitude.
        if (fear >= ScreenShakeSettings.FEAR_PANIC) {
            targetPitch = wave(time, ScreenShakeSettings.WAVE_FREQ_PRIMARY,
                    ScreenShakeSettings.PHASE_PITCH) * amp.pitch;
            targetYaw = wave(time, ScreenShakeSettings.WAVE_FREQ_SECONDARY,
                    ScreenShakeSettings.PHASE_YAW) * amp.yaw;
        }

        targetRoll = clamp(targetRoll, ScreenShakeSettings.ABS_ROLL_CLAMP);
        targetPitch = clamp(targetPitch, ScreenShakeSettings.ABS_PITCH_CLAMP);
        targetYaw = clamp(targetYaw, ScreenShakeSettings.ABS_YAW_CLAMP);

        // With DAMPING 0.042, an offset at 0 aiming at 0.05 moves to 0.0021 on this call.
        // Smoothing runs per call, so per rendered frame.
        smoothRoll = damp(smoothRoll, targetRoll);
        smoothPitch = damp(smoothPitch, targetPitch);
        smoothYaw = damp(smoothYaw, targetYaw);

        event.setRoll(event.getRoll() + smoothRoll);
        event.setPitch(event.getPitch() + smoothPitch);
        event.setYaw(event.getYaw() + smoothYaw);

        debugLog(fear, amp);
    }

    private static void reset() {
        smoothRoll = 0f;
        smoothPitch = 0f;
        smoothYaw = 0f;
    }

    private static float wave(float timeSeconds, float freqHz, float phase) {
        return (float) Math.sin(timeSeconds * freqHz * Math.PI * 2.0 + phase);
    }

    private static float damp(float current, float target) {
        return current + (target - current) * ScreenShakeSettings.DAMPING;
    }

    private static float clamp(float value, float absMax) {
        return Math.max(-absMax, Math.min(absMax, value));
    }

    private static Amplitudes amplitudesFor(int fear) {
        if (fear < ScreenShakeSettings.FEAR_PANIC) {
            // Subtle tier: roll rises linearly from 0 at fear 61 to 0.0133 at fear 80 (t = 19/20).
            // Math.max keeps t from going negative.
            float t = (fear - ScreenShakeSettings.FEAR_ONSET)
                    / (float) (ScreenShakeSettings.FEAR_PANIC - ScreenShakeSettings.FEAR_ONSET);
            float roll = ScreenShakeSettings.SUBTLE_ROLL_MAX * Math.max(0f, t);
            return new Amplitudes(roll, 0f, 0f);
        }

        float t = (fear - ScreenShakeSettings.FEAR_PANIC)
                / (float) (100 - ScreenShakeSettings.FEAR_PANIC);
        t = Math.max(0f, Math.min(1f, t));

        // At fear 81 roll starts at 1.2 × SUBTLE_ROLL_MAX (0.0168), a step up from fear 80. At
        // fear 100 roll, pitch and yaw reach 0.055, 0.022 and 0.018.
        float roll = lerp(ScreenShakeSettings.SUBTLE_ROLL_MAX * 1.2f, ScreenShakeSettings.PANIC_ROLL_MAX, t);
        float pitch = ScreenShakeSettings.PANIC_PITCH_MAX * t;
        float yaw = ScreenShakeSettings.PANIC_YAW_MAX * t;
        return new Amplitudes(roll, pitch, yaw);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private static void debugLog(int fear, Amplitudes amp) {
        if (!ClientEventHandler.debugShake) {
            return;
        }
        long now = System.currentTimeMillis();
        // Limits output to one line per 600 ms, however many frames call this.
        if (now - lastDebugLog < ScreenShakeSettings.DEBUG_LOG_INTERVAL_MS) {
            return;
        }
        lastDebugLog = now;
        ClientEventHandler.logShake(String.format(
                "fear=%d amp_roll=%.4f amp_pitch=%.4f amp_yaw=%.4f live_roll=%.4f live_pitch=%.4f live_yaw=%.4f",
                fear, amp.roll, amp.pitch, amp.yaw, smoothRoll, smoothPitch, smoothYaw));
    }

    private static final class Amplitudes {
        final float roll;
        final float pitch;
        final float yaw;

        Amplitudes(float roll, float pitch, float yaw) {
            this.roll = roll;
            this.pitch = pitch;
            this.yaw = yaw;
        }
    }
}
