/*
 * Checks how the night counter reacts to nightfall and to the night commands, all through feedback
 * lines and title output. A nightfall is caused by setting the time to 13000 past a day start and
 * then ticking. The helper reads the nth "night get" reply, and current() builds the expected
 * reply for a seven-night cycle. The second test jumps across days to cover re-entering a night,
 * skipping a night, setting the night and clamping to the maximum.
 */
package com.draremex.nightsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.List;
import org.junit.jupiter.api.Test;

class NightCycleTest {

    private static final String GET = "/whispers night get";

    private static String night(HostRun r, int n) {
        return String.join("\n", r.after(GET, n));
    }

    private static String current(int night) {
        return "[feedback] [WHISPERS] Current night: NIGHT " + night + " / 7.";
    }

    /** Nightfall counts NIGHT 1 with its title and hint; the night commands set, advance, show and reset it. */
    @Test
    void nightfallCountsTheNightAndNightCommandsWork() {
        // One tick before the jump to 13000 lets the first nightfall be seen as a change, and it
        // becomes NIGHT 1.
        HostRun r = HostRun.run("/tick 1", "/time set 13000", "/tick 5", GET,
                "/whispers night set 3", "/whispers night next", "/whispers night show", "/whispers night unlocks",
                "/whispers night reset", GET);

        List<String> dusk = r.after("/tick 5");
        assertTrue(dusk.contains("[packet] Dev: NightTitlePacket"), dusk.toString());
        assertTrue(dusk.contains("[text] NIGHT 1"), dusk.toString());
        assertTrue(dusk.contains("[chat] Dev: [WHISPERS] Read The Seven Nights. Daylight is preparation time."),
                dusk.toString());
        assertEquals(current(1), night(r, 0));

        // Set and show both send the title packet before their feedback. Next only reports.
        assertEquals("[packet] Dev: NightTitlePacket\n[feedback] [WHISPERS] Night set to NIGHT 3.",
                String.join("\n", r.after("/whispers night set 3")));
        assertTrue(r.after("/whispers night next").contains("[feedback] [WHISPERS] Advanced to NIGHT 4."));
        assertEquals("[packet] Dev: NightTitlePacket\n[feedback] [WHISPERS] Showing NIGHT 4 title.",
                String.join("\n", r.after("/whispers night show")));
        List<String> unlocks = r.after("/whispers night unlocks");
        assertTrue(unlocks.contains("[feedback] [WHISPERS] Night 4/7 (phase 4)"), unlocks.toString());
        // Unlocks lists the features opened at the current night, here NIGHT 4.
        assertTrue(unlocks.contains("[feedback] [WHISPERS] N4+: false chunk fall, levitation, patrol home"),
                unlocks.toString());
        assertTrue(r.after("/whispers night reset").contains("[feedback] [WHISPERS] Night reset to NIGHT 1."));
        assertEquals(current(1), night(r, 1));
    }

    /** Once per night: not again in the same night or on re-entering it, not for a skipped night; set counts today. */
    @Test
    void nightCountingEdges() {
        // The time jumps are 13000 (night 1), then back to 12500 and into 13500 (the same night
        // again), then 24500 and 47500. That last jump lands inside the next night without passing
        // its nightfall at 37000.
        HostRun r = HostRun.run("/tick 1", "/time set 13000", "/tick 200", GET,
                "/time set 12500", "/tick 5", "/time set 13500", "/tick 5", GET,
                "/time set 24500", "/tick 5", "/time set 47500", "/tick 5", GET,
                "/time set 61000", "/tick 5", GET,
                "/time set 72500", "/tick 5", "/whispers night set 5", GET, "/time set 85000", "/tick 5", GET,
                "/time set 96500", "/tick 5", "/time set 109000", "/tick 5", GET,
                "/whispers night set 31", "/whispers night next");

        assertEquals(current(1), night(r, 0));
        assertEquals(current(1), night(r, 1));
        // The night that was jumped into is not counted, so the counter still reads 1.
        assertEquals(current(1), night(r, 2));
        // 61000 is nightfall two days on (48000 + 13000), and it counts as NIGHT 2.
        assertEquals(current(2), night(r, 3));
        assertEquals(current(5), night(r, 4));
        // Night 5 is set during the day at 72500, so nightfall at 85000 that same day does not add
        // another night.
        assertEquals(current(5), night(r, 5));
        // Index 8 is the "/tick 5" after 109000 (96000 + 13000), the next nightfall, which shows
        // NIGHT 6.
        assertTrue(r.after("/tick 5", 8).contains("[text] NIGHT 6"), r.after("/tick 5", 8).toString());
        assertEquals(current(6), night(r, 6));
        // Asking for night 31 is clamped to the maximum of 7, and next then refuses to go further.
        assertTrue(r.after("/whispers night set 31").contains("[feedback] [WHISPERS] Night set to NIGHT 7."));
        assertEquals("[feedback] [WHISPERS] Already at NIGHT 7 (maximum 7).",
                String.join("\n", r.after("/whispers night next")));
    }
}
