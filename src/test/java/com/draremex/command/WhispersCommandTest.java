/*
 * Sends valid and invalid /whispers input to one host per test and compares the exact feedback and
 * error lines. Each refused command is followed by a status or get, which shows that the last
 * valid value survived. The second test removes Dev's operator status partway through to check the
 * command's permission gate.
 */
package com.draremex.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.List;
import org.junit.jupiter.api.Test;

class WhispersCommandTest {

    /**
     * Joins one command's lines with newlines so a two-line error, message plus cursor line,
     * compares as one string.
     */
    private static String out(HostRun r, String cmd) {
        return String.join("\n", r.after(cmd));
    }

    /** Help lists the commands and all event ids; out-of-range values are refused and change nothing. */
    @Test
    void helpListsEventIdsAndRangeErrorsChangeNothing() {
        HostRun r = HostRun.run("/whispers help", "/whispers fear set 30", "/whispers fear set 150",
                "/whispers fear status", "/whispers night set 0", "/whispers night get");

        List<String> help = r.after("/whispers help");
        assertEquals("[feedback] [WHISPERS] === WHISPERS (op level 2) ===", help.get(0));
        assertTrue(help.contains("[feedback] [WHISPERS]   /whispers forceevent <id> [player]  — примусова подія"));
        // The event id list is the last help line; the "Event ids:" prefix stays joined to the
        // first id, so the split count equals the number of ids, 39.
        String ids = help.get(help.size() - 1);
        assertTrue(ids.startsWith("[feedback] [WHISPERS] Event ids: sleep, jumpscare, "), ids);
        assertEquals(39, ids.split(", ").length, ids);

        // 150 is above the limit of 100; the status after it still reads 30%, so the refused set
        // changed nothing.
        assertEquals("[error] Integer must not be more than 100, found 150\n[error] ... fear set 150<--[HERE]",
                out(r, "/whispers fear set 150"));
        assertTrue(out(r, "/whispers fear status").startsWith("[feedback] [WHISPERS] Dev — Fear: 30% "));
        // Night 0 is below the minimum of 1, and night get afterwards still reports NIGHT 1 of 7.
        assertEquals("[error] Integer must not be less than 1, found 0\n[error] ...night set 0<--[HERE]",
                out(r, "/whispers night set 0"));
        assertEquals("[feedback] [WHISPERS] Current night: NIGHT 1 / 7.", out(r, "/whispers night get"));
    }

    /** Bad arguments and missing players are refused without effect; a non-operator does not see /whispers. */
    @Test
    void argumentErrorsMissingPlayersAndPermission() {
        // Ghost is not online, so both commands naming that player fail. /whispers fear is
        // incomplete without a subcommand.
        HostRun r = HostRun.run("/whispers fear add -101", "/whispers fear set abc", "/whispers fear status Ghost",
                "/whispers forceevent knock Ghost", "/whispers fear", "/whispers fear status",
                "/deop Dev", "/whispers help", "/whispers fear set 50");

        assertTrue(out(r, "/whispers fear add -101").startsWith(
                "[error] Integer must not be less than -100, found -101"));
        assertTrue(out(r, "/whispers fear set abc").startsWith("[error] Expected integer"));
        assertEquals("[error] No player was found", out(r, "/whispers fear status Ghost"));
        assertEquals("[error] No player was found", out(r, "/whispers forceevent knock Ghost"));
        assertTrue(out(r, "/whispers fear").startsWith("[error] Unknown or incomplete command"));
        // After every failure above, including add −101 just below the −100 bound, Dev's fear is
        // still 0%.
        assertTrue(out(r, "/whispers fear status").startsWith("[feedback] [WHISPERS] Dev — Fear: 0% "));

        assertTrue(out(r, "/deop Dev").endsWith("Made Dev no longer a server operator"));
        // After /deop even help fails as an unknown command, so /whispers is hidden from a
        // non-operator rather than refused.
        assertEquals("[error] Unknown or incomplete command, see below for error\n[error] whispers help<--[HERE]",
                out(r, "/whispers help"));
        assertTrue(out(r, "/whispers fear set 50").startsWith("[error] Unknown or incomplete command"));
        // No FearSyncPacket follows the refused set, so nothing reached the client.
        assertTrue(r.after("/whispers fear set 50").stream().noneMatch(l -> l.contains("FearSyncPacket")));
    }
}
