/*
 * Checks the Watcher's lifecycle through logged output. A spawned Watcher stands three blocks
 * ahead and vanishes with a wool sound when hit. An untouched Watcher plays its stare animation,
 * reports its AI state through dumpai, and removes itself after the 60-second stare.
 */
package com.draremex.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.List;
import org.junit.jupiter.api.Test;

class WatcherTest {

    @Test
    void spawnedWatcherStaresDumpsItsAiAndVanishesWithSmokeAndSound() {
        // The first Watcher (#3) is hit and removed, so the second one spawned gets id #4.
        HostRun run = HostRun.run("/whispers spawn watcher", "/attack 3 5",
                "/whispers spawn watcher", "/tick 5", "/whispers dumpai", "/tick 1200", "/whispers dumpai");
        List<String> spawn = run.after("/whispers spawn watcher");
        // The player stands at 0.5, 0.5 facing +z, so "3 blocks ahead" lands at z 3.5.
        assertTrue(spawn.contains("[entity] spawned whispers:watcher #3 at 0.5 64.0 3.5"), spawn.toString());
        assertTrue(spawn.contains("[feedback] [WHISPERS] Watcher spawned 3 blocks ahead — staring at you for 60 seconds."),
                spawn.toString());
        List<String> hit = run.after("/attack 3 5");
        // The vanish plays a wool place sound half a block above the Watcher's feet, at y 64.5
        // against its 64.0.
        assertTrue(hit.contains("[sound] world: minecraft:block.wool.place at 0.5 64.5 3.5"), hit.toString());
        assertTrue(hit.contains("[entity] removed whispers:watcher #3 at 0.5 64.0 3.5"), hit.toString());

        List<String> staring = run.after("/tick 5");
        assertTrue(staring.contains("[anim] whispers:watcher #4: animation.watcher.stare"), staring.toString());
        assertFalse(String.join("\n", staring).contains("removed"), staring.toString());
        // Element 0 of the first dump is the header, and element 1 is the single Watcher's state
        // line, which ends with its block position.
        List<String> dump = run.after("/whispers dumpai", 0);
        assertTrue(dump.contains("[feedback] [WHISPERS] Dumping 1 Watcher(s) within 96 blocks:"), dump.toString());
        assertTrue(dump.get(1).startsWith("[feedback] [WHISPERS] state=STARE | phase=DAY | goal=none")
                && dump.get(1).endsWith("pos=0,64,3"), dump.toString());

        // 1200 ticks is 60 seconds at 20 ticks per second, matching the promised stare length, so
        // Watcher #4 must leave the same way #3 did.
        List<String> later = run.after("/tick 1200");
        assertTrue(later.contains("[sound] world: minecraft:block.wool.place at 0.5 64.5 3.5"), later.toString());
        assertTrue(later.contains("[entity] removed whispers:watcher #4 at 0.5 64.0 3.5"), later.toString());
        assertTrue(run.after("/whispers dumpai", 1).contains("[feedback] [WHISPERS] No Watchers within 96 blocks."));
    }
}
