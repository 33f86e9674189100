/*
 * Checks whether the stick tap sound can play and writes the findings to the WHISPERS log,
 * following the jumpscare diagnostics but for a single file. probe records whether the sound event
 * resolves, whether stick_tap.ogg is in the mod JAR, whether sounds.json defines stick_tap, and
 * the JAR path. log prints these facts, and DiagnosticResult decides canPlay and picks a
 * failureHint. logPlayResult reports a sound test separately.
 */
package com.draremex.audio;

import com.draremex.registry.ModSounds;
import com.draremex.util.ModAssetUtil;
import com.draremex.util.SoundUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Diagnostics for stick tap SFX.
 */
public final class StickTapSoundDiagnostics {

    private static final Logger LOG = LogManager.getLogger("WHISPERS");

    private StickTapSoundDiagnostics() {
    }

    public static DiagnosticResult probe() {
        boolean soundEventRegistered = ModSounds.safeGet(ModSounds.STICK_TAP) != null;
        boolean jarResourceExists = SoundUtil.hasModJarOgg("stick_tap");
        boolean soundsJsonExists = ModAssetUtil.soundsJsonDefines("stick_tap");
        String modJarPath = ModAssetUtil.modJarPathForLog();
        return new DiagnosticResult(soundEventRegistered, jarResourceExists, soundsJsonExists, modJarPath);
    }

    /**
     * Writes three lines in a fixed order: JAR file with its path, then sounds.json, then
     * registration.
     */
    public static void log(DiagnosticResult result) {
        LOG.info("[WHISPERS] stick_tap jarResourceExists={} modJar={}",
                result.jarResourceExists, result.modJarPath);
        LOG.info("[WHISPERS] stick_tap soundsJsonExists={}", result.soundsJsonExists);
        LOG.info("[WHISPERS] stick_tap soundEventRegistered={}", result.soundEventRegistered);
    }

    public static void logPlayResult(boolean played) {
        if (played) {
            LOG.info("[WHISPERS] Sound test: stick_tap played");
        } else {
            LOG.info("[WHISPERS] Sound test: stick_tap failed");
        }
    }

    public static final class DiagnosticResult {
        public final boolean soundEventRegistered;
        public final boolean jarResourceExists;
        public final boolean soundsJsonExists;
        public final String modJarPath;

        DiagnosticResult(boolean soundEventRegistered, boolean jarResourceExists,
                boolean soundsJsonExists, String modJarPath) {
            this.soundEventRegistered = soundEventRegistered;
            this.jarResourceExists = jarResourceExists;
            this.soundsJsonExists = soundsJsonExists;
            this.modJarPath = modJarPath;
        }

        /**
         * Needs both the registered event and the JAR file; sounds.json is left out here and only
         * shows up in failureHint.
         */
        public boolean canPlay() {
            return soundEventRegistered && jarResourceExists;
        }

        /**
         * Returns the first failed check in the order registration, JAR file, sounds.json; for
         * example, a registered sound missing from the JAR gives the rebuild message with the
         * loaded path, and passing all three gives the generic message.
         */
        public String failureHint() {
            if (!soundEventRegistered) {
                return "Sound event whispers:stick_tap is not registered.";
            }
            if (!jarResourceExists) {
                return "stick_tap.ogg not found in loaded mod JAR — rebuild and copy build/libs/whispers-1.0.0.jar "
                        + "to your mods folder (loaded: " + modJarPath + ").";
            }
            if (!soundsJsonExists) {
                return "assets/whispers/sounds.json has no stick_tap entry.";
            }
            return "Unknown sound resolution failure.";
        }
    }
}
