/*
 * Runs hosts with two players and coop mode turned on in the server config. Per-player fear and
 * the global major-event lock are read from /whispers coop status. /join and /leave add and remove
 * a second player, Alex, beside Dev. Fear added to Dev spreads to Alex or not depending on the
 * size of the gain and the distance between them. A last host without the config checks that coop
 * mode is off by default.
 */
package com.draremex.coop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class CoopTest {

    /**
     * Written into serverconfig before each coop host starts, so the setting is read at startup.
     */
    private static final String COOP_ON = "[multiplayer]\nenableCoopMode = true\n";

    private static Path coopRunDir() {
        return HostRun.withConfig(HostRun.newRunDir(), "serverconfig/whispers-server.toml", COOP_ON);
    }

    /**
     * Finds the "  <player> fear=N% ..." line and returns N; if no line matches, an AssertionError
     * fails the test with the whole status shown.
     */
    private static int fearOf(List<String> status, String player) {
        Pattern p = Pattern.compile("\\[feedback\\] \\[WHISPERS\\]   " + player + " fear=(\\d+)% .*");
        for (String line : status) {
            Matcher m = p.matcher(line);
            if (m.matches()) return Integer.parseInt(m.group(1));
        }
        throw new AssertionError("no fear line for " + player + " in " + status);
    }

    @Test
    void coopModeSpreadsFearToNearPlayersAndHoldsOneGlobalMajor() {
        // The +20 goes to Dev; Alex, who joins near Dev, must already show some fear at the first
        // status.
        HostRun run = HostRun.in(coopRunDir(), false, "/join Alex", "/whispers fear add 20", "/whispers coop status",
                "/whispers forceevent pilgrim Alex", "/whispers coop status");
        assertTrue(run.log().contains("[WHISPERS] Coop player joined uuid="), run.log());
        List<String> before = run.after("/whispers coop status", 0);
        assertTrue(before.contains("[feedback] [WHISPERS] coopMode=true"), before.toString());
        assertTrue(before.contains("[feedback] [WHISPERS] playersOnline=2 maxRecommended=4"), before.toString());
        assertTrue(fearOf(before, "Alex") > 0, before.toString());
        List<String> locked = run.after("/whispers coop status", 1);
        // No ticks run between forcing the pilgrim on Alex and the status, hence the lock shows 0s
        // elapsed.
        assertTrue(locked.contains("[feedback] [WHISPERS] globalMajor=PILGRIM target=Alex (0s elapsed)"), locked.toString());
        assertTrue(locked.contains("[feedback] [WHISPERS] recentTargets=Alex"), locked.toString());
    }

    @Test
    void globalLockAndFearSpreadRules() {
        HostRun run = HostRun.in(coopRunDir(), false, "/join Alex",
                "/whispers fear add 3", "/whispers coop status",
                "/tp 100 64 0", "/whispers fear add 20", "/whispers coop status",
                "/whispers forceevent pilgrim Alex", "/leave Alex", "/whispers coop status",
                "/whispers coop reset", "/whispers coop status");
        // Status 0 comes after a +3 gain only, status 1 after Dev moved to x 100 and gained 20:
        // Alex stays at 0 both times.
        assertEquals(0, fearOf(run.after("/whispers coop status", 0), "Alex"), "a tiny gain does not spread");
        assertEquals(0, fearOf(run.after("/whispers coop status", 1), "Alex"), "no spread beyond groupRadius");
        // Alex leaving while targeted ends the major event with reason disconnect; the lock clears
        // and a 300s cooldown starts, which coop reset sets to 0 with recent targets cleared.
        assertTrue(run.log().contains("Coop major end event=player_release reason=disconnect player=Alex"), run.log());
        List<String> afterLeave = run.after("/whispers coop status", 2);
        assertTrue(afterLeave.contains("[feedback] [WHISPERS] globalMajor=none"), afterLeave.toString());
        assertTrue(afterLeave.contains("[feedback] [WHISPERS] globalMajorCooldown=300s remaining"), afterLeave.toString());
        List<String> afterReset = run.after("/whispers coop status", 3);
        assertTrue(afterReset.contains("[feedback] [WHISPERS] globalMajorCooldown=0s remaining"), afterReset.toString());
        assertTrue(afterReset.contains("[feedback] [WHISPERS] recentTargets=none"), afterReset.toString());

        // run() writes no config, so coop mode is at its default; the same +20 that spread in the
        // first test leaves Alex at 0.
        HostRun off = HostRun.run("/join Alex", "/whispers fear add 20", "/whispers coop status");
        List<String> status = off.after("/whispers coop status");
        assertTrue(status.contains("[feedback] [WHISPERS] coopMode=false"), status.toString());
        assertEquals(0, fearOf(status, "Alex"), "no spread without coop mode");
    }
}
