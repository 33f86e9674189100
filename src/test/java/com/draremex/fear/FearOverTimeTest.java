/*
 * Follows fear through a night and a day under a server config that speeds up daytime decay and
 * shortens both the sunrise delay and the aftermath block to 100 ticks. One host run places time
 * jumps, ticks and status queries in sequence. Each assertion reads the nth status line, so the
 * indexes 0–7 mark snapshots in time. The snapshots cover a Watcher raising fear, night holding
 * it, the sunrise wait, decay, a post-gain block and survival across death.
 */
package com.draremex.fear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import org.junit.jupiter.api.Test;

class FearOverTimeTest {

    private static final String STATUS = "/whispers fear status";

    private static String status(HostRun r, int n) {
        return r.after(STATUS, n).get(0);
    }

    private static int fear(HostRun r, int n) {
        // The regular expression keeps only the digits in "Fear: N%", so a line like "… Fear: 60%
        // | cap …" gives 60.
        return Integer.parseInt(status(r, n).replaceAll(".*Fear: (\\d+)%.*", "$1"));
    }

    /**
     * With day decay sped up to 0.1 %/tick, a 100-tick sunrise delay and aftermath: a Watcher in sight raises fear;
     * night barely decays; day decays after the sunrise delay; a major gain blocks decay for a while; death keeps fear.
     */
    @Test
    void sightRaisesFearNightHoldsDayDecaysAftermathBlocksDeathKeeps() {
        // The config value 0.001 per tick equals 0.1 points per tick. Time 13000 is night, and the
        // spawned Watcher has 130 ticks to be seen before the first status.
        HostRun r = HostRun.in(HostRun.withConfig(HostRun.newRunDir(), "serverconfig/whispers-server.toml",
                        "[fear]\n\tdayFearDecayPerTick = 0.001\n\tdayFearDecayMultiplier = 1.0\n"
                                + "\tdayFearDecayDelayTicks = 100\n\teventAftermathDecayBlockedTicks = 100\n"), false,
                "/tick 1", "/time set 13000", "/tick 2", "/whispers spawn watcher", "/tick 130", STATUS,
                "/whispers director reset", "/whispers fear set 60", "/tick 200", STATUS,
                "/time set 25000", "/tick 50", STATUS, "/tick 150", STATUS,
                "/whispers fear add 10", STATUS, "/tick 80", STATUS, "/tick 100", STATUS, "/kill", "/respawn", STATUS);

        assertTrue(fear(r, 0) > 0, status(r, 0));
        assertEquals(60, fear(r, 1));
        assertTrue(status(r, 1).endsWith("phase: NIGHT | decay: active"), status(r, 1));
        // Setting the time to 25000 is only 1000 ticks into the day, so after 50 ticks decay is
        // still waiting for the sunrise delay.
        assertEquals(60, fear(r, 2));
        assertTrue(status(r, 2).endsWith("phase: DAY | decay: waiting_sunrise_delay"), status(r, 2));
        // After 150 more ticks, about 100 of them past the delay, decay at 0.1 per tick removes
        // roughly 10 points from 60. The range 46–52 allows some slack.
        assertTrue(fear(r, 3) <= 52 && fear(r, 3) >= 46, status(r, 3));
        assertTrue(status(r, 4).endsWith("phase: DAY | decay: blocked_aftermath"), status(r, 4));
        // The +10 gain is reported as +6 and starts the aftermath block.
        assertEquals(fear(r, 3) + 6, fear(r, 4));
        // The 80 ticks fall inside the 100-tick block, so fear does not move. After 100 more ticks
        // decay has resumed.
        assertEquals(fear(r, 4), fear(r, 5));
        assertTrue(fear(r, 6) < fear(r, 5), status(r, 6));
        assertTrue(r.after("/kill").stream().anyMatch(l -> l.startsWith("[death] Dev:")));
        assertTrue(r.after("/respawn").contains("[host] Dev respawned at 0.5 64.0 0.5"), r.after("/respawn").toString());
        // Fear after respawning equals the value just before the kill.
        assertEquals(fear(r, 6), fear(r, 7));
    }
}
