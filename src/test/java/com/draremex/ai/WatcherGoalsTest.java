/*
 * Checks that a blink-event Watcher at night is removed by its goals within 30 ticks when the
 * player is already closer than the configured approach distance, and that no Watcher is left near
 * the player afterward.
 */
package com.draremex.ai;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class WatcherGoalsTest {

    @Test
    void nightWatcherRetreatsAsSoonAsThePlayerIsWithinApproachDistance() {
        // Written before the host starts, so the server config it reads at startup already has
        // approachDespawnDistance = 32.
        Path dir = HostRun.withConfig(HostRun.newRunDir(), "serverconfig/whispers-server.toml",
                "[distances]\napproachDespawnDistance = 32\n");
        // looking at the ground: no stare, no view cone; a blink Watcher lives 40+ ticks unless a goal removes it
        HostRun run = HostRun.in(dir, false, "/time set 14000", "/look 0 90", "/whispers forceevent blink",
                "/tick 30", "/whispers dumpai");
        // Spawn and removal must both fall inside the same /tick 30 block; #3 is the id this
        // command sequence gives the blink Watcher.
        List<String> ticks = run.after("/tick 30");
        String text = String.join("\n", ticks);
        assertTrue(text.contains("[entity] spawned whispers:watcher #3"), text);
        assertTrue(text.contains("[entity] removed whispers:watcher #3"), text);
        assertTrue(run.after("/whispers dumpai").contains("[feedback] [WHISPERS] No Watchers within 96 blocks."));
    }
}
