/*
 * Sets fear by command and checks the client effects the synced value drives. These are the
 * heartbeat and breathing sounds, the HUD readout (with its tier taken from FearVisualTier) and
 * where the heartbeat sits relative to the way the player faces.
 */
package com.draremex.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import com.draremex.fear.FearVisualTier;
import java.util.List;
import org.junit.jupiter.api.Test;

class FearFeedbackTest {

    private static boolean hasSound(List<String> lines, String id) {
        // The prefix includes " at ", so the id must match exactly: "heartbeat" cannot match a
        // longer id that starts with it.
        return lines.stream().anyMatch(l -> l.startsWith("[sound] Dev: whispers:" + id + " at "));
    }

    @Test
    void syncedFearDrivesHeartbeatBreathingAndTheHudReadout() {
        HostRun run = HostRun.run("/whispers debug hud on", "/whispers fear set 85", "/tick 20",
                "/whispers fear set 95", "/tick 20", "/whispers fear reset", "/tick 600");
        // Index 0 and 1 pick the /tick 20 blocks after fear 85 and fear 95.
        List<String> high = run.after("/tick 20", 0);
        assertTrue(hasSound(high, "heartbeat"), high.toString());
        // Heartbeat without breathing at 85 but breathing at 95 places the breathing threshold
        // above 85 and at most 95.
        assertFalse(hasSound(high, "breathing"), high.toString());
        assertTrue(high.contains("[text] FEAR visual=85 tier=" + FearVisualTier.fromValue(85).name() + " level=0.850"),
                high.toString());
        List<String> panic = run.after("/tick 20", 1);
        assertTrue(hasSound(panic, "breathing"), panic.toString());
        assertTrue(panic.contains("[text] FEAR visual=95 tier=" + FearVisualTier.fromValue(95).name() + " level=0.950"),
                panic.toString());
        // After the reset, 600 ticks must end with a zero readout and pass without either sound.
        List<String> calm = run.after("/tick 600");
        assertTrue(calm.contains("[text] FEAR visual=0 tier=" + FearVisualTier.fromValue(0).name() + " level=0.000"),
                calm.toString());
        assertFalse(hasSound(calm, "heartbeat") || hasSound(calm, "breathing"), calm.toString());
    }

    @Test
    void theHeartbeatPlaysBehindThePlayerWhicheverWayItFaces() {
        HostRun run = HostRun.run("/look 90 0", "/whispers fear set 85", "/tick 20", "/look 0 0", "/tick 410");
        // Yaw 90 faces negative x, so behind the player is x 0.5 + 0.6 = 1.1; yaw 0 faces positive
        // z, so behind is z 0.5 − 0.6 = −0.1.
        assertTrue(run.after("/tick 20").contains("[sound] Dev: whispers:heartbeat at 1.1 65.2 0.5"), run.toString());
        assertTrue(run.after("/tick 410").contains("[sound] Dev: whispers:heartbeat at 0.5 65.2 -0.1"), run.toString());
    }
}
