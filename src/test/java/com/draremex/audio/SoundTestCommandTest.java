/*
 * Plays one single sound and the two-variant jumpscare through /whispers soundtest. For each, it
 * checks the sound line the player Dev hears, the feedback text and the standard-error log line.
 */
package com.draremex.audio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.List;
import org.junit.jupiter.api.Test;

class SoundTestCommandTest {

    @Test
    void soundTestsPlayToThePlayerAndCountTheVariants() {
        HostRun run = HostRun.run("/whispers soundtest stick_tap", "/whispers soundtest jumpscare");
        List<String> stick = run.after("/whispers soundtest stick_tap");
        assertTrue(stick.stream().anyMatch(l -> l.startsWith("[sound] Dev: whispers:stick_tap at ")), stick.toString());
        assertTrue(stick.contains("[feedback] [WHISPERS] Playing sound: stick_tap"), stick.toString());
        List<String> scare = run.after("/whispers soundtest jumpscare");
        // The regex accepts jumpscare_01 or jumpscare_02, since the variant is picked at random.
        assertTrue(scare.stream().anyMatch(l -> l.matches("\\[sound\\] Dev: whispers:jumpscare_0[12] at .*")), scare.toString());
        // The expected count is built from JumpscareSounds.VARIANT_COUNT, so the text follows the
        // constant out of a fixed 2.
        assertTrue(scare.contains("[feedback] [WHISPERS] Playing sound: jumpscare (random variant). Variants in JAR: "
                + JumpscareSounds.VARIANT_COUNT + "/2"), scare.toString());
        assertTrue(run.log().contains("[WHISPERS] Sound test: stick_tap played"), run.log());
        assertTrue(run.log().contains("[WHISPERS] Sound test: jumpscare played (random variant)"), run.log());
    }
}
