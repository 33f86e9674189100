/*
 * Forces the false chunk fall on night 4 by day and follows it through block and entity snapshots.
 * Terrain under the player turns to air and the player sinks, then appears high in the sky. The
 * event ends with blackout and levitation packets, the blocks restored, the player back at y 64
 * and no death. A second force while it runs must fail with already_active, and afterwards the
 * director lists the event as a recent major.
 */
package com.draremex.events;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class FalseChunkFallTest {

    /**
     * Finds player #1's y coordinate in /entities output at x 0.5, z 0.5. The pattern accepts
     * negative and decimal values, and the test fails when no such line exists.
     */
    private static double playerY(List<String> entities) {
        Matcher m = Pattern.compile("\\[entity\\] minecraft:player #1 at 0\\.5 (-?[\\d.]+) 0\\.5")
                .matcher(String.join("\n", entities));
        assertTrue(m.find(), entities.toString());
        return Double.parseDouble(m.group(1));
    }

    @Test
    void terrainFallsAwayThePlayerDropsFromTheSkyAndEverythingIsRestoredUnharmed() {
        HostRun run = HostRun.run("/whispers night set 4", "/time set 3000",
                "/whispers forceevent false_chunk_fall", "/whispers forceevent false_chunk_fall",
                "/tick 3", "/getblock 3 63 3", "/entities 2", "/tick 60", "/entities 2",
                "/tick 200", "/getblock 3 63 3", "/entities 2", "/whispers director status");
        List<String> start = run.after("/whispers forceevent false_chunk_fall", 0);
        assertTrue(start.contains("[sound] Dev: whispers:fake_block at 0.5 64.0 0.5"), start.toString());
        assertTrue(start.contains("[feedback] [WHISPERS] Forced event: False Chunk Fall on Dev"), start.toString());
        assertTrue(run.after("/whispers forceevent false_chunk_fall", 1)
                .contains("[error] [WHISPERS] Event failed: FAILED reason=already_active"));

        // Three ticks in, the grass at 3 63 3 is already air and the player has dropped below 64.
        assertTrue(run.after("/getblock 3 63 3", 0).contains("[block] 3 63 3 minecraft:air"));
        assertTrue(playerY(run.after("/entities 2", 0)) < 64.0);
        // 60 ticks later the player has been moved above y 150, the drop from the sky.
        assertTrue(playerY(run.after("/entities 2", 1)) > 150.0);
        List<String> end = run.after("/tick 200");
        assertTrue(end.contains("[packet] Dev: FalseChunkFallBlackoutPacket"), end.toString());
        assertTrue(end.contains("[packet] Dev: LevitationPacket"), end.toString());
        // After 200 more ticks the same block is grass again and the player stands at 64.0
        // unharmed.
        assertTrue(run.after("/getblock 3 63 3", 1).contains("[block] 3 63 3 minecraft:grass_block"));
        assertTrue(run.after("/entities 2", 2).contains("[entity] minecraft:player #1 at 0.5 64.0 0.5"));
        assertFalse(run.has("[death]"), run.toString());
        List<String> director = run.after("/whispers director status");
        assertTrue(director.contains("[feedback] [WHISPERS] activeMajor=none"), director.toString());
        assertTrue(String.join("\n", director).contains("recentMajors=FALSE_CHUNK_FALL"), director.toString());
    }
}
