/*
 * Checks how the final Watcher encounter starts, both by command and on its own when the night
 * count reaches the configured total. A shared helper confirms the opening: title, chat line and
 * exactly four Lost Soul spawns. The second test shortens the cycle to two nights and lets the
 * deadline pass. Forcing the final night again then kills the player, clears blocks, skips the
 * encounter and extends the cycle.
 */
package com.draremex.nightsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.List;
import org.junit.jupiter.api.Test;

class FinalNightTest {

    private static void assertEncounterStarted(List<String> out) {
        assertTrue(out.contains("[title] Dev: title THE WATCHER"), out.toString());
        assertTrue(out.contains("[chat] Dev: The altar closes behind you. Kill the four Lost Souls to break his shield."),
                out.toString());
        // The count must be exactly 4, so an extra spawn also fails.
        assertEquals(4, out.stream().filter(l -> l.startsWith("[entity] spawned whispers:lost_soul")).count(), out.toString());
    }

    /** The forced final night opens the final Watcher encounter. */
    @Test
    void forcedFinalNightStartsTheEncounter() {
        HostRun r = HostRun.run("/whispers night final", "/whispers night get");

        List<String> out = r.after("/whispers night final");
        assertEncounterStarted(out);
        // The feedback line comes last, after all the encounter output.
        assertEquals("[feedback] [WHISPERS] Forced final night.", out.get(out.size() - 1));
        assertEquals("[feedback] [WHISPERS] Current night: NIGHT 7 / 7 (final night active).",
                String.join("\n", r.after("/whispers night get")));
    }

    /**
     * Reaching totalNights starts the final night by itself; once the player lost it (grabbed: deadline failed),
     * forcing it again clears the blocks around the player, kills them and grants the second chance.
     */
    @Test
    void lastNightStartsItselfAndALostCycleEndsInTheSecondChance() {
        // Time 13000 starts night 1, 24500 is the next day, and 37000 is nightfall on that day,
        // which is night 2, the last of two.
        HostRun r = HostRun.in(HostRun.withConfig(HostRun.newRunDir(), "serverconfig/whispers-server.toml",
                        "[night_cycle]\n\ttotalNights = 2\n"), false,
                "/gamemode creative", "/tick 1", "/time set 13000", "/tick 5", "/time set 24500", "/tick 5",
                "/time set 37000", "/tick 5", "/whispers night get", "/tick 600",
                "/respawn", "/gamemode survival", "/whispers night final", "/whispers night get",
                "/getblock 0 63 0", "/getblock 10 60 0", "/getblock 0 40 0");

        // Index 2 is the third "/tick 5", the one after the jump to 37000, when the final night
        // starts without a command.
        List<String> last = r.after("/tick 5", 2);
        assertTrue(last.contains("[chat] Dev: [WHISPERS] Final night. If you are not ready, it will drag you to the end."),
                last.toString());
        assertTrue(last.contains("[title] Dev: title FINAL NIGHT"), last.toString());
        assertEncounterStarted(last);
        assertEquals("[feedback] [WHISPERS] Current night: NIGHT 2 / 2 (final night active).",
                String.join("\n", r.after("/whispers night get", 0)));

        // The 600 ticks let the deadline run out, and the player is grabbed with the cycle lost.
        List<String> grabbed = r.after("/tick 600");
        assertTrue(grabbed.contains("[title] Dev: title IT HAS YOU"), grabbed.toString());
        assertTrue(grabbed.contains("[title] Dev: title SEVEN NIGHTS ARE OVER"), grabbed.toString());
        assertTrue(grabbed.contains("[chat] Dev: Deadline failed. The Watcher won this cycle."), grabbed.toString());

        List<String> legacy = r.after("/whispers night final");
        assertTrue(legacy.stream().anyMatch(l -> l.startsWith("[death] Dev: ")), legacy.toString());
        assertTrue(legacy.contains("[title] Dev: title SECOND CHANCE"), legacy.toString());
        assertTrue(legacy.contains("[chat] Dev: The final night took you. The cycle is extended instead of ending."),
                legacy.toString());
        // After the cycle has been lost, forcing the final night gives the second chance instead
        // of the Watcher encounter.
        assertTrue(legacy.stream().noneMatch(l -> l.contains("THE WATCHER")), legacy.toString());
        // The night stays at 2 while the total rises from 2 to 9, and the "final night active"
        // suffix is gone.
        assertEquals("[feedback] [WHISPERS] Current night: NIGHT 2 / 9.",
                String.join("\n", r.after("/whispers night get", 1)));
        assertEquals("[block] 0 63 0 minecraft:air", String.join("\n", r.after("/getblock 0 63 0")));
        assertEquals("[block] 10 60 0 minecraft:air", String.join("\n", r.after("/getblock 10 60 0")));
        // The blocks under the player at y 63 and at x 10, y 60 become air, while y 40 stays
        // stone, so the clearing does not reach that deep.
        assertEquals("[block] 0 40 0 minecraft:stone", String.join("\n", r.after("/getblock 0 40 0")));
    }
}
