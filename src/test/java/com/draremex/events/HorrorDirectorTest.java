/*
 * Samples the horror director's status output at chosen points in scripted runs. Night ticks must
 * move the pacing out of SILENCE and fire night-one events on their own, and daytime must return
 * it to SILENCE. Majors must block each other while active and leave a global cooldown, 300 s
 * normally and 180 s from night 5, plus a per-type record. A reset must clear them.
 */
package com.draremex.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class HorrorDirectorTest {

    private static final String STATUS = "/whispers director status";

    /**
     * Scans the output of the status-th status command for a line starting "[feedback] [WHISPERS]
     * key=". It cuts off that 22-character prefix, or throws an AssertionError showing the whole
     * output.
     */
    private static String line(HostRun r, int status, String key) {
        for (String l : r.after(STATUS, status)) {
            if (l.startsWith("[feedback] [WHISPERS] " + key + "=")) return l.substring(22);
        }
        throw new AssertionError("no " + key + " in status " + status + ":\n" + r.after(STATUS, status));
    }

    /** Night ticks move the pacing on, rare events fire by themselves, day sends the director back to SILENCE. */
    @Test
    void nightTicksAdvancePacingAndFireRareEvents() {
        // Status 0 comes 40 ticks into night, status 1 after 1600 more ticks, and status 2 after
        // the time jumps to 25000, which is day, followed by 700 ticks.
        HostRun r = HostRun.run("/tick 1", "/time set 13000", "/tick 40", STATUS,
                "/tick 1600", STATUS, "/tick 2000", "/time set 25000", "/tick 700", STATUS);

        assertTrue(line(r, 0, "intensity").startsWith("intensity=SILENCE ("), line(r, 0, "intensity"));
        assertEquals("night=1 fear=0", line(r, 0, "night"));
        // SILENCE lasts at most 75 s on night 1; AFTERMATH only follows an EVENT window or a major
        assertFalse(line(r, 1, "intensity").startsWith("intensity=SILENCE"), line(r, 1, "intensity"));

        // Both stretches of night ticks, 3600 in all, are searched for any one of the night-one
        // event sounds.
        List<String> night = new ArrayList<>(r.after("/tick 1600"));
        night.addAll(r.after("/tick 2000"));
        String[] nightOneEvents = {"whispers:breathing", "whispers:knock", "whispers:whisper", "whispers:footstep",
            "minecraft:block.wood.step"};
        boolean fired = false;
        for (String l : night) {
            // The |= keeps fired true once any line matches.
            for (String sound : nightOneEvents) fired |= l.startsWith("[sound] Dev: " + sound);
        }
        assertTrue(fired, String.join("\n", night));

        // The regex strips the parenthesized detail after the state name, so only the bare
        // intensity is compared.
        assertEquals("intensity=SILENCE", line(r, 2, "intensity").replaceAll(" \\(.*", ""));
        assertEquals("activeMajor=none", line(r, 2, "activeMajor"));
    }

    /** Majors lock each other out, leave a global cooldown (shorter from night 5) and a per-type record; reset clears. */
    @Test
    void majorLocksCooldownsAndReset() {
        // The runs in order are: tunnel_watcher active with status 0, release with status 1, reset
        // with status 2, a forced home invasion with status 3, and a reset, night 5 and another
        // home invasion with status 4.
        HostRun r = HostRun.run("/tick 1",
                "/whispers forceevent tunnel_watcher", STATUS, "/whispers forceevent creeper_circle",
                "/tick 500", STATUS, "/whispers forceevent creeper_circle",
                "/whispers director reset", STATUS,
                "/whispers home set", "/whispers forceevent home", STATUS, "/whispers director reset",
                "/whispers night set 5", "/time set 13000", "/tick 20", "/whispers forceevent home", STATUS);

        assertEquals("intensity=EVENT", line(r, 0, "intensity").replaceAll(" \\(.*", ""));
        assertEquals("activeMajor=TUNNEL_WATCHER (0s elapsed)", line(r, 0, "activeMajor"));
        assertEquals("nextPossibleMajor=after current major ends", line(r, 0, "nextPossibleMajor"));
        // While TUNNEL_WATCHER is the active major, creeper_circle gets the generic refusal.
        assertEquals("[error] [WHISPERS] Event failed: creeper_circle could not start here/right now"
                + " (placement, target, config, or state gate).",
                String.join("\n", r.after("/whispers forceevent creeper_circle", 0)));

        // TUNNEL_WATCHER is released after at most 400 ticks
        assertEquals("activeMajor=none", line(r, 1, "activeMajor"));
        assertTrue(line(r, 1, "recentMajors").startsWith("recentMajors=TUNNEL_WATCHER:"), line(r, 1, "recentMajors"));
        // \D removes every non-digit, so "globalMajorCooldown=285s remaining" gives 285. That
        // means 15 s have passed since a 300 s cooldown began.
        int cooldown = Integer.parseInt(line(r, 1, "globalMajorCooldown").replaceAll("\\D", ""));
        assertTrue(cooldown > 270 && cooldown < 300, line(r, 1, "globalMajorCooldown"));
        assertTrue(r.after("/whispers forceevent creeper_circle", 1).contains(
                "[feedback] [WHISPERS] Forced event: creeper_circle on Dev"));

        // Reset must clear both the recent-major record and the global cooldown.
        assertTrue(r.after("/whispers director reset", 0).contains("[feedback] [WHISPERS] Horror Director reset."));
        assertEquals("recentMajors=none", line(r, 2, "recentMajors"));
        assertEquals("globalMajorCooldown=0s remaining", line(r, 2, "globalMajorCooldown"));

        // Forcing home right after its set moves intensity to AFTERMATH and starts the full 300 s
        // cooldown.
        assertEquals("intensity=AFTERMATH", line(r, 3, "intensity").replaceAll(" \\(.*", ""));
        assertEquals("recentMajors=HOME_INVASION:0s ago", line(r, 3, "recentMajors"));
        assertEquals("globalMajorCooldown=300s remaining", line(r, 3, "globalMajorCooldown"));
        assertEquals("nextPossibleMajor=waiting for BUILDUP/EVENT window", line(r, 3, "nextPossibleMajor"));
        // From night 5 the same major leaves only a 180 s cooldown.
        assertEquals("globalMajorCooldown=180s remaining", line(r, 4, "globalMajorCooldown"));
        assertTrue(line(r, 4, "night").startsWith("night=5 "), line(r, 4, "night"));
    }
}
