/*
 * Runs a scripted host session that forces the Window Neck Lunge event twice, first before any
 * room exists and then inside a closed plank room with one glass pane. The assertions pick out the
 * log lines printed after a given command, using a zero-based index when that command repeats. The
 * second event must spawn a Watcher outside the pane, break the pane, kill the player and remove
 * the Watcher. Afterwards the director must list the event as recent and find no Watchers nearby.
 */
package com.draremex.events;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class WindowNeckLungeTest {

    @Test
    void watcherBreaksTheWindowLungesHurtsAndIsGone() {
        // A lunge damage of 20 is enough to kill the player, so the run ends in a death line.
        Path dir = HostRun.withConfig(HostRun.newRunDir(), "serverconfig/whispers-server.toml",
                "[window_neck_lunge]\nwindowNeckLungeDamage = 20.0\n");
        // The solid box from -3 to 3, hollowed from -2 to 2, leaves plank walls at x and z of ±3
        // and a roof at y 67. The glass at z 3 is the only window, and the player is moved to the
        // middle of the room.
        HostRun run = HostRun.in(dir, false, "/whispers forceevent window_neck_lunge",
                "/fill -3 64 -3 3 67 3 minecraft:oak_planks", "/fill -2 64 -2 2 66 2 minecraft:air",
                "/setblock 0 65 3 minecraft:glass", "/tp 0.5 64 0.5 0 0", "/whispers night set 3", "/time set 14000",
                "/whispers forceevent window_neck_lunge", "/tick 5", "/getblock 0 65 3", "/tick 40",
                "/whispers director status", "/whispers dumpai");
        // Index 0 is the first forced event, which runs before any blocks are placed, so there is
        // no window to find.
        assertTrue(run.after("/whispers forceevent window_neck_lunge", 0)
                .contains("[error] [WHISPERS] Event failed: no window found."));
        List<String> start = run.after("/whispers forceevent window_neck_lunge", 1);
        // The Watcher appears at z 4.5, one block past the wall at z 3, so it is outside the
        // glass.
        assertTrue(start.contains("[entity] spawned whispers:watcher #3 at 0.5 64.0 4.5"), start.toString());
        assertTrue(start.contains("[feedback] [WHISPERS] Forced event: Window Neck Lunge on Dev"), start.toString());

        List<String> lunge = run.after("/tick 5");
        assertTrue(lunge.contains("[anim] whispers:watcher #3: animation.watcher.window_neck_lunge"), lunge.toString());
        assertTrue(lunge.contains("[sound] world: minecraft:block.glass.break at 0.5 65.5 3.5"), lunge.toString());
        assertTrue(lunge.contains("[sound] Dev: whispers:window_break at 0.0 65.0 3.0"), lunge.toString());
        assertTrue(lunge.contains("[sound] Dev: whispers:neck_lunge at 0.5 64.0 0.5"), lunge.toString());
        // The block check confirms the pane is really gone, not only that the breaking sound
        // played.
        assertTrue(run.after("/getblock 0 65 3").contains("[block] 0 65 3 minecraft:air"));

        List<String> end = run.after("/tick 40");
        assertTrue(end.contains("[packet] Dev: JumpscarePacket"), end.toString());
        assertTrue(end.contains("[packet] Dev: DarknessPacket"), end.toString());
        assertTrue(end.contains("[death] Dev: Dev was pulled through a window"), end.toString()); // lunge damage set to 20
        assertTrue(end.contains("[entity] removed whispers:watcher #3 at 0.5 64.0 4.5"), end.toString());
        List<String> director = run.after("/whispers director status");
        // Once the Watcher has been removed, no major event is still active.
        assertTrue(director.contains("[feedback] [WHISPERS] activeMajor=none"), director.toString());
        assertTrue(String.join("\n", director).contains("recentMajors=WINDOW_NECK_LUNGE"), director.toString());
        assertTrue(run.after("/whispers dumpai").contains("[feedback] [WHISPERS] No Watchers within 96 blocks."));
    }
}
