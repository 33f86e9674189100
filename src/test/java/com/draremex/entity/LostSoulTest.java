/*
 * Runs scripted command sequences through HostRun and checks the logged output lines for the
 * lost_soul event. At night a forced soul hunts the player, kills them and stays alive until it is
 * attacked. By day a soul in open sky is removed, while one under a stone roof stays.
 */
package com.draremex.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import org.junit.jupiter.api.Test;

class LostSoulTest {

    @Test
    void aNightSoulChasesAndKillsThePlayerAndDiesWhenHit() {
        // Time 14000 is night; the event is forced twice, and index 0 of after picks the first
        // force's output, which must show soul #3 spawning.
        HostRun run = HostRun.run("/time set 14000", "/whispers forceevent lost_soul",
                "/whispers forceevent lost_soul", "/tick 400", "/respawn", "/attack 3 20",
                "/tick 30");
        String spawn = String.join("\n", run.after("/whispers forceevent lost_soul", 0));
        assertTrue(spawn.contains("[entity] spawned whispers:lost_soul #3 at"), spawn);
        assertTrue(spawn.contains("[feedback] [WHISPERS] Forced event: lost_soul on Dev"), spawn);
        // The 400 ticks must contain the soul's hurt sound and the player's death, while soul #3
        // itself survives the kill.
        String night = String.join("\n", run.after("/tick 400"));
        assertTrue(night.contains("[sound] world: whispers:lost_soul_hurt"), night);
        assertTrue(night.contains("[death] Dev: Dev was slain by Lost Soul"), night);
        assertFalse(night.contains("removed whispers:lost_soul #3"), night);
        // Attacking entity #3 is logged at once, but its removal only has to show up within the
        // next 30 ticks.
        assertTrue(String.join("\n", run.after("/attack 3 20")).contains("[host] attack whispers:lost_soul #3"));
        assertTrue(String.join("\n", run.after("/tick 30")).contains("[entity] removed whispers:lost_soul #3"));
    }

    @Test
    void soulsBurnAwayInDaylightButNotUnderARoof() {
        // The fill lays a 33 by 33 stone roof at y 70 over the spawn area. The first soul spawns
        // in open daylight and the second under that roof.
        HostRun run = HostRun.run("/gamemode creative", "/time set 6000", "/whispers forceevent lost_soul", "/tick 120",
                "/fill -16 70 -16 16 70 16 minecraft:stone", "/whispers forceevent lost_soul", "/tick 120", "/entities 8");
        assertTrue(String.join("\n", run.after("/tick 120", 0)).contains("[entity] removed whispers:lost_soul #3"));
        // Index 1 is the 120 ticks after the second force under the roof, so no removal may appear
        // there.
        String covered = String.join("\n", run.after("/tick 120", 1));
        assertFalse(covered.contains("removed whispers:lost_soul"), covered);
        assertTrue(String.join("\n", run.after("/entities 8")).contains("whispers:lost_soul #"), run.toString());
    }
}
