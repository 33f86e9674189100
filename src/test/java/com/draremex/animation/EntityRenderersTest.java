/*
 * Spawns a Watcher, a lost soul and a herald in creative mode, ticks five times, then checks the
 * Watcher's first animation line, the bone report on standard error and that no render error was
 * logged.
 */
package com.draremex.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import com.draremex.entity.WatcherState;
import java.util.List;
import org.junit.jupiter.api.Test;

class EntityRenderersTest {

    @Test
    void watcherAnimatesThroughGeckoLibAndTheOtherRenderersRun() {
        HostRun run = HostRun.run("/gamemode creative", "/whispers spawn watcher", "/whispers forceevent lost_soul",
                "/whispers endgame herald", "/tick 5");
        String watcher = run.matching("[entity] spawned whispers:watcher #").get(0);
        // The id is read from the spawn line, not hard-coded: the text after "#" up to the first
        // space, so "#4 at ..." gives "4".
        String id = watcher.substring("[entity] spawned whispers:watcher #".length()).split(" ")[0];
        List<String> anim = run.matching("[anim] whispers:watcher #" + id + ": ");
        // The first [anim] line for that id must name the STARE state's animation, taken from
        // WatcherState so renaming the animation needs no test change.
        assertEquals("[anim] whispers:watcher #" + id + ": " + WatcherState.STARE.animation, anim.get(0));
        assertTrue(run.has("[entity] spawned whispers:lost_soul #") && run.has("[entity] spawned whispers:watcher_herald #"),
                run.toString());
        String log = run.log();
        assertTrue(log.contains("[WHISPERS] Watcher geo bones — hat: true, right_leg: true"), log);
        // log() is the host's standard error; any "Rendering " or "Could not load" line fails the
        // check.
        assertFalse(log.contains("Rendering ") || log.contains("Could not load"), log);
    }
}
