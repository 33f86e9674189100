/*
 * Forces cave events inside a carved tunnel and checks the sounds, entities, director state and
 * mod log they produce. The tests cover the cave stalker, tunnel watcher and pilgrim, each of
 * which must end and remove its Watcher without further commands. They also check where the
 * pilgrim stands relative to a raised player and that it ends when the player drops toward it. A
 * further test checks that cave whispers are refused outside a tunnel and that mining-sound
 * paranoia only starts on night 2.
 */
package com.draremex.events;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class CaveEventsTest {

    /**
     * Carves a two-high air corridor at x 0 from z 0 to z 30, which is 31 blocks long. It then
     * puts the player at its mouth facing down it, in creative mode.
     */
    private static final String[] TUNNEL = {"/gamemode creative", "/fill 0 50 0 0 51 30 minecraft:air", "/tp 0.5 50 0.5 0 0"};

    /**
     * Joins a scene and extra commands into one array, scene first, so the setup runs before the
     * commands. Passing the result of one call as the commands of another nests the order.
     */
    private static String[] in(String[] scene, String... commands) {
        String[] all = new String[scene.length + commands.length];
        System.arraycopy(scene, 0, all, 0, scene.length);
        System.arraycopy(commands, 0, all, scene.length, commands.length);
        return all;
    }

    @Test
    void forcedCaveEventsRunInATunnelAndEachEndsByItself() {
        HostRun run = HostRun.run(in(TUNNEL, "/whispers forceevent cave_whisper", "/time set 13000",
                "/whispers forceevent cave_stalker", "/tick 1250", "/whispers director status",
                "/whispers forceevent tunnel_watcher", "/tick 200", "/whispers forceevent pilgrim", "/tick 600",
                "/whispers dumpai"));
        // Here cave_whisper is forced inside the tunnel and reaches Dev. The last test forces it
        // before any tunnel exists and expects a refusal.
        assertTrue(String.join("\n", run.after("/whispers forceevent cave_whisper")).contains("[sound] Dev: whispers:whisper at"));

        // night 1: the stalker walks in on its own clock and vanishes without anything else driving it
        assertTrue(String.join("\n", run.after("/whispers forceevent cave_stalker"))
                .contains("[entity] spawned whispers:watcher #3 at 0.5 50.0"));
        // The 1250 ticks must hold the stalker's whole run: chant, stick tap, disappear sound and
        // removal of Watcher #3.
        String stalker = String.join("\n", run.after("/tick 1250"));
        assertTrue(stalker.contains("[sound] Dev: whispers:cave_chant"), stalker);
        assertTrue(stalker.contains("[sound] Dev: whispers:stick_tap"), stalker);
        assertTrue(stalker.contains("[sound] Dev: whispers:disappear"), stalker);
        assertTrue(stalker.contains("[entity] removed whispers:watcher #3"), stalker);
        // Once the stalker is gone, the director must show no active major and list CAVE_STALKER
        // among recent majors.
        List<String> director = run.after("/whispers director status");
        assertTrue(director.contains("[feedback] [WHISPERS] activeMajor=none"), director.toString());
        assertTrue(String.join("\n", director).contains("recentMajors=CAVE_STALKER"), director.toString());
        assertTrue(String.join("\n", director).contains("[WHISPERS] night=1 fear="), director.toString());

        // The regex captures the new Watcher's id and its block z. For example, "at 0.5 50.0 12.5"
        // gives group 2 = 12, so the watcher must stand at least 10 blocks down the tunnel.
        Matcher tunnel = Pattern.compile("\\[entity\\] spawned whispers:watcher (#\\d+) at 0\\.5 50\\.0 (\\d+)\\.5")
                .matcher(String.join("\n", run.after("/whispers forceevent tunnel_watcher")));
        assertTrue(tunnel.find() && Integer.parseInt(tunnel.group(2)) >= 10, run.toString());
        // Matching on the captured id keeps the earlier removal of #3 from satisfying this check.
        assertTrue(String.join("\n", run.after("/tick 200")).contains("removed whispers:watcher " + tunnel.group(1)));

        String pilgrim = String.join("\n", run.after("/whispers forceevent pilgrim"));
        assertTrue(pilgrim.contains("[sound] Dev: whispers:cave_chant") && pilgrim.contains("whispers:stick_tap"), pilgrim);
        String walk = String.join("\n", run.after("/tick 600"));
        assertTrue(walk.contains("[anim] whispers:watcher") && walk.contains("animation.watcher.pilgrim_stick_walk"), walk);
        assertTrue(walk.contains("[sound] Dev: whispers:disappear"), walk);
        // run.log() is the mod's log, separate from the output lines that after returns.
        assertTrue(run.log().contains("[WHISPERS] Pilgrim walk phase ended player=Dev"), run.log());
        assertTrue(run.after("/whispers dumpai").contains("[feedback] [WHISPERS] No Watchers within 96 blocks."));
    }

    @Test
    void thePilgrimWalksOnTheGroundTowardAPlayerUpOnAPillar() {
        // A stone pillar from y 64 to 69 holds the player at y 70. The pilgrim Watcher #3 must
        // stand at y 64.0 on the ground, not on the pillar top.
        HostRun run = HostRun.run("/gamemode creative", "/fill 0 64 0 0 69 0 minecraft:stone", "/tp 0.5 70 0.5 0 0",
                "/whispers forceevent pilgrim", "/tick 40", "/entities 40");
        String watcher = String.join("\n", run.matching("[entity] whispers:watcher #3 at"));
        assertTrue(watcher.contains(" 64.0 "), run.toString());
    }

    @Test
    void pilgrimVanishesWhenThePlayerDropsTowardIt() {
        // The second fill opens a shaft from y 52 to 56 above the tunnel mouth. Teleporting to y
        // 55 right after the force puts the player above the pilgrim, so its walk ends at once
        // with reason player-approach.
        HostRun run = HostRun.run("/gamemode creative", "/fill 0 50 0 0 51 15 minecraft:air",
                "/fill 0 52 0 0 56 0 minecraft:air", "/tp 0.5 50 0.5 0 0", "/time set 13000",
                "/whispers forceevent pilgrim", "/tp 0.5 55 0.5 0 0", "/tick 100");
        assertTrue(run.log().contains("Pilgrim walk phase ended player=Dev after=0s reason=player-approach"), run.log());
    }

    @Test
    void paranoiaCuesNeedNightTwoAndUndergroundWhispersNeedARoof() {
        // The nested in calls run the cave_whisper force and debug on before the tunnel exists, so
        // the whisper is refused on the surface. The tunnel scene then follows, with blocks broken
        // at x 1 beside the tunnel on night 1 and again on night 2.
        HostRun run = HostRun.run(in(new String[] {"/whispers forceevent cave_whisper", "/whispers debug on"},
                in(TUNNEL, "/time set 13000", "/break 1 50 0", "/break 1 51 0", "/break 1 50 1", "/tick 300",
                        "/whispers night set 2", "/break 1 50 2", "/break 1 51 2",
                        "/break 1 50 3", "/tick 1200")));
        assertTrue(run.after("/whispers forceevent cave_whisper").contains(
                "[error] [WHISPERS] Event failed: cave_whisper could not start here/right now (placement, target, config, or state gate)."));
        String log = run.log();
        // The cue must be logged after the night-2 change, so the blocks broken on night 1 must
        // not trigger it.
        int night2 = log.indexOf("new=2 reason=command_set");
        int cue = log.indexOf("CaveParanoia miningSoundTriggered=yes player=Dev");
        assertTrue(night2 >= 0 && cue > night2, log);
    }
}
