/*
 * Forces fear to its limits and then adds gains of different sizes, checking the value reported
 * after each adjustment. One host run issues every command in order. The helper reads back the
 * "now …" text of the nth matching command, so each assertion refers to one step of the sequence.
 * Night 3 is set partway through so that the final gains run against a higher cap.
 */
package com.draremex.fear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import org.junit.jupiter.api.Test;

class FearCapsTest {

    private static String now(HostRun r, String cmd, int n) {
        // Only the first "Fear adjusted" line in that command's output is used. Everything after
        // the arrow is returned, for example "now 22 (UNEASY).".
        String l = r.after(cmd, n).stream().filter(s -> s.contains("Fear adjusted")).findFirst().orElse("none");
        return l.substring(l.indexOf("→ ") + 2);
    }

    /**
     * Fear stays within 0-100; without bypass a gain stops at the night's cap (+0 tiny, +2 medium, +5 major);
     * a major gain leaves a floor of 15 that only a reset clears; night 3 raises the cap to 50.
     */
    @Test
    void fearIsClampedSoftCappedPerNightAndGainTierAndHeldAtTheMajorFloor() {
        String add = "/whispers fear add ";
        HostRun r = HostRun.run("/whispers fear set 90", add + 100, "/whispers fear reset", add + -100,
                add + 9, add + 9, add + 9, add + 9, add + 3, add + 3, add + 9, add + 100, add + -100,
                "/whispers night set 3", "/whispers fear status", add + 100,
                "/whispers fear reset", add + -100);

        assertEquals("now 100 (PANIC).", now(r, add + 100, 0));
        assertEquals("now 0 (CALM).", now(r, add + -100, 0));
        // Index 3 is the fourth +9 gain, which lands on 22 rather than 36 because it is capped.
        assertEquals("now 22 (UNEASY).", now(r, add + 9, 3));
        // The two +3 steps go 22 → 23 → 25, and the next +9 stops at 27.
        assertEquals("now 23 (UNEASY).", now(r, add + 3, 0));
        assertEquals("now 25 (UNEASY).", now(r, add + 3, 1));
        assertEquals("now 27 (UNEASY).", now(r, add + 9, 4));
        // The +100 gain stops at 30, five above the night-0 cap of 25. After that, -100 can only
        // bring fear down to the floor of 15.
        assertEquals("now 30 (UNEASY).", now(r, add + 100, 1));
        assertEquals("now 15 (CALM).", now(r, add + -100, 1));
        assertTrue(r.after("/whispers fear status").get(0).contains("| cap: 50% | night: 3 |"),
                r.after("/whispers fear status").toString());
        // With the cap at 50 on night 3, +100 stops at 55. The reset before the final -100 clears
        // the major floor, so fear reaches 0.
        assertEquals("now 55 (SHAKEN).", now(r, add + 100, 2));
        assertEquals("now 0 (CALM).", now(r, add + -100, 2));
    }
}
