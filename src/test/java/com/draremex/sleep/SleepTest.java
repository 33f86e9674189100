/*
 * Checks the sleep events. The first test sleeps four times at night 4 with full fear. It collects
 * the event names that the debug log reports and checks the output expected for each kind. Any
 * name not in the switch fails the test. The second test forces sixteen sleep events under a stone
 * roof and checks that every Watcher placed beside the player is standing on the ground.
 */
package com.draremex.sleep;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class SleepTest {

    @Test
    void sleepingAtNightRunsSleepEventsWithTheirEffectsAndDreadLinger() {
        List<String> commands = new ArrayList<>();
        commands.add("/whispers debug on");
        commands.add("/gamemode creative");
        // The bed is placed, and each round below sleeps in it with /use.
        commands.add("/setblock 2 64 2 minecraft:red_bed");
        commands.add("/whispers night set 4");
        commands.add("/whispers fear set 100");
        for (int i = 0; i < 4; i++) { // each sleep runs an event with chance 0.85
            commands.add("/time set 13000");
            commands.add("/use 2 64 2");
            // 260 ticks give each sleep time to finish before the time is set back to 13000 for
            // the next round.
            commands.add("/tick 260");
        }
        HostRun run = HostRun.run(commands.toArray(new String[0]));
        String out = run.toString();
        // Captures the word after "Dev: " in each sleep log line, which is the event's class name.
        Matcher events = Pattern.compile("\\[WHISPERS\\]\\[Sleep\\] Dev: (\\w+)").matcher(run.log());
        List<String> seen = new ArrayList<>();
        while (events.find()) {
            seen.add(events.group(1));
        }
        assertFalse(seen.isEmpty(), run.log());
        // DreadLinger is expected from the run as a whole, whichever events happened.
        assertTrue(out.contains("[packet] Dev: DreadLingerPacket"), out);
        for (String event : seen) {
            // The checks search the whole run's output, not only the part belonging to one sleep.
            switch (event) {
                case "WakeDuringNightEvent":
                    assertTrue(out.contains("[packet] Dev: ChatWhisperPacket") && out.contains("[packet] Dev: JumpscarePacket"), out);
                    // A wake event must also leave the night counter unchanged.
                    assertTrue(run.log().contains("NightCounter WAKE_INTERRUPTED no_increment=true"), run.log());
                    break;
                case "CornerSitEvent":
                case "BedsideStandEvent":
                    assertTrue(out.contains("[entity] spawned whispers:watcher"), out);
                    assertTrue(out.contains("[entity] removed whispers:watcher"), out);
                    break;
                case "LevitationEvent":
                    assertTrue(out.contains("[packet] Dev: LevitationPacket") && out.contains("[sound] Dev: whispers:ambience"), out);
                    break;
                default:
                    throw new AssertionError("unknown sleep event " + event);
            }
        }
    }

    @Test
    void bedsideStandWatcherStandsBesideThePlayerUnderARoof() {
        // The roof layer at y 67 spans -3 to 3 over the player at 0.5 64 0.5.
        List<String> commands = new ArrayList<>(List.of("/whispers night set 3", "/fill -3 67 -3 3 67 3 minecraft:stone"));
        for (int i = 0; i < 16; i++) { // a third of forced sleep events at night 3 are the bedside stand
            commands.add("/whispers forceevent sleep");
        }
        // Spawns at x -0.5 or 1.5 are one block to either side of the player at 0.5. The second
        // group captures the height.
        Matcher bedside = Pattern.compile("spawned whispers:watcher #\\d+ at (-0\\.5|1\\.5) (\\S+) ").matcher(
                HostRun.run(commands.toArray(new String[0])).toString());
        assertTrue(bedside.find(), "no bedside stand");
        // The first find() already advanced the matcher, so a do-while checks that match before
        // looking for more. Every such spawn must be at y 64.0, on the floor and not on the roof.
        do {
            assertTrue(bedside.group(2).equals("64.0"), bedside.group());
        } while (bedside.find());
    }
}
