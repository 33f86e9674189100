/*
 * Checks whether jumpscare audio can play and writes the findings to the WHISPERS log. probe
 * gathers four facts into a DiagnosticResult: whether the jumpscare sound event resolves, which
 * numbered variant files are in the mod JAR, whether sounds.json defines jumpscare, and the JAR
 * path. log prints those facts, and the result's canPlay and failureHint judge them. logPlayResult
 * reports the outcome of a sound test separately from the probe.
 */
package com.draremex.audio;

import com.draremex.registry.ModSounds;
import com.draremex.util.ModAssetUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Startup / play-time diagnostics for jumpscare SFX.
 */
public final class JumpscareSoundDiagnostics {

    private static final Logger LOG = LogManager.getLogger("WHISPERS");

    private JumpscareSoundDiagnostics() {
    }

    public static DiagnosticResult probe() {
        boolean soundEventRegistered = ModSounds.safeGet(ModSounds.JUMPSCARE) != null;
        // Slot i-1 holds variant i because variant numbers start at 1; with VARIANT_COUNT 2, slot
        // 0 is jumpscare_01 and slot 1 is jumpscare_02.
        boolean[] variantExists = new boolean[JumpscareSounds.VARIANT_COUNT];
        for (int i = 1; i <= JumpscareSounds.VARIANT_COUNT; i++) {
            variantExists[i - 1] = JumpscareSounds.hasVariantInJar(i);
        }
        boolean soundsJsonExists = ModAssetUtil.soundsJsonDefines("jumpscare");
        String modJarPath = ModAssetUtil.modJarPathForLog();
        return new DiagnosticResult(soundEventRegistered, variantExists, soundsJsonExists, modJarPath);
    }

    public static void log(DiagnosticResult result) {
        LOG.info("[WHISPERS] jumpscare variants expected={}", JumpscareSounds.VARIANT_COUNT);
        for (int i = 1; i <= JumpscareSounds.VARIANT_COUNT; i++) {
            LOG.info("[WHISPERS] {} exists={}", JumpscareSounds.variantId(i), result.variantExists[i - 1]);
        }
        LOG.info("[WHISPERS] jumpscare soundsJsonExists={} soundEventRegistered={} modJar={}",
                result.soundsJsonExists, result.soundEventRegistered, result.modJarPath);
    }

    /**
     * The "random" and jumpscare_ messages are used only when played is true; a failed play always
     * takes the last branch. For example, played with "jumpscare_02" logs variant 02.
     */
    public static void logPlayResult(boolean played, String mode) {
        if (played && "random".equals(mode)) {
            LOG.info("[WHISPERS] Sound test: jumpscare played (random variant)");
        } else if (played && mode != null && mode.startsWith("jumpscare_")) {
            // Strips the prefix, so "jumpscare_01" becomes "01".
            String suffix = mode.substring("jumpscare_".length());
            LOG.info("[WHISPERS] Sound test: jumpscare variant {} played", suffix);
        } else {
            LOG.info("[WHISPERS] Sound test: jumpscare {} mode={}", played ? "played" : "failed", mode);
        }
    }

    public static final class DiagnosticResult {
        public final boolean soundEventRegistered;
        public final boolean[] variantExists;
        public final boolean soundsJsonExists;
        public final String modJarPath;

        DiagnosticResult(boolean soundEventRegistered, boolean[] variantExists,
                boolean soundsJsonExists, String modJarPath) {
            this.soundEventRegistered = soundEventRegistered;
            this.variantExists = variantExists;
            this.soundsJsonExists = soundsJsonExists;
            this.modJarPath = modJarPath;
        }

        /**
         * Counts the true slots; canPlay needs at least one.
         */
        public int variantsPresent() {
            int count = 0;
            for (boolean exists : variantExists) {
                if (exists) {
                    count++;
                }
            }
            return count;
        }

        public boolean canPlay() {
            // The sounds.json flag does not affect canPlay; it only shapes failureHint.
            return soundEventRegistered && variantsPresent() > 0;
        }

        /**
         * Checks in priority order (registration, then variant files, then sounds.json) and
         * returns the first failing reason; if all three hold, the generic message is returned.
         */
        public String failureHint() {
            if (!soundEventRegistered) {
                return "Sound event whispers:jumpscare is not registered.";
            }
            if (variantsPresent() == 0) {
                return "No jumpscare variants in loaded mod JAR — add jumpscare_01.ogg and jumpscare_02.ogg "
                        + "and copy build/libs/whispers-1.0.0.jar to mods (loaded: " + modJarPath + ").";
            }
            if (!soundsJsonExists) {
                return "assets/whispers/sounds.json has no jumpscare entry.";
            }
            return "Unknown jumpscare resolution failure.";
        }
    }
}
