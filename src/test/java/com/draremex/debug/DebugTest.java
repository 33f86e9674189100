/*
 * Turns debug switches on and off, then checks both their feedback and their effects. Global debug
 * decides whether frequent lines reach the standard-error log. Fog and HUD debug send packets to
 * the client, and the client's fog log and HUD text follow those synced flags.
 */
package com.draremex.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import org.junit.jupiter.api.Test;

class DebugTest {

    @Test
    void debugSwitchesGateTheLogsAndReachTheClient() {
        HostRun run = HostRun.run("/whispers debug on", "/whispers director reset",
                "/whispers debug off", "/whispers director reset",
                "/whispers fear set 80", "/whispers debug fog on", "/tick 45",
                "/whispers debug hud on", "/tick 2", "/whispers debug hud off", "/whispers fear set 30", "/tick 2");
        assertTrue(run.after("/whispers debug on").contains(
                "[feedback] [WHISPERS] WHISPERS global debug logging ENABLED (look for [WHISPERS] lines in latest.log)."));
        assertTrue(run.after("/whispers debug off").contains(
                "[feedback] [WHISPERS] WHISPERS global debug logging DISABLED (look for [WHISPERS] lines in latest.log)."));
        String log = run.log();
        assertTrue(log.contains("[WHISPERS] Global debug ENABLED") && log.contains("[WHISPERS] Global debug DISABLED"), log);
        // The director is reset twice, once with debug on and once off; split with limit −1 yields
        // count + 1 parts, so exactly one logged reset means the second was not logged.
        assertEquals(1, log.split("HorrorDirector reset player=", -1).length - 1, "frequent lines only while debug is on");

        assertTrue(run.after("/whispers debug fog on").contains("[packet] Dev: DebugSyncPacket"), run.toString());
        assertTrue(run.after("/whispers debug fog on").contains("[feedback] [WHISPERS] [WHISPERS][Fog] ON for Dev."));
        // The client writes this fog line during the 45 ticks after fog debug is turned on.
        assertTrue(log.contains("[WHISPERS][Fog] density="), "the client logs fog once the synced flag is on");

        assertTrue(run.after("/whispers debug hud on").contains("[packet] Dev: FearHudDebugPacket"));
        // The first /tick 2 follows hud on at fear 80, so the readout shows TERRIFIED at level
        // 0.800 and a synced value of 80.
        assertTrue(run.after("/tick 2", 0).contains("[text] FEAR visual=80 tier=TERRIFIED level=0.800"), run.toString());
        assertTrue(run.after("/tick 2", 0).contains("[text] sync=80 override=off"), run.toString());
        assertTrue(run.after("/whispers debug hud off").contains("[packet] Dev: FearHudDebugPacket"));
        // After hud off, setting fear to 30 must produce no readout anywhere in the run.
        assertFalse(run.has("[text] FEAR visual=30"), "the HUD readout is gone after hud off");
    }
}
