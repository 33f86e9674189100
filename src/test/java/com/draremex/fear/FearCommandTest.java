/*
 * Runs every fear command against two players, Dev (the default sender) and Alex (who joins), and
 * checks both the feedback lines and what the client HUD prints. The HUD debug overlay is switched
 * on first so the ticks that follow print the synced and visual fear values. Set, add, visual pin,
 * per-player set, status, reset and resetall each run once, in order. Each result is read from
 * that command's own output.
 */
package com.draremex.fear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.List;
import org.junit.jupiter.api.Test;

class FearCommandTest {

    private static String out(HostRun r, String cmd) {
        // Joins all output lines of the first occurrence of the command, so one assertion can
        // match the exact multi-line text or its beginning or end.
        return String.join("\n", r.after(cmd));
    }

    /** The fear commands change and report fear; FearSyncPacket carries it to the client's fear HUD. */
    @Test
    void fearCommandsSetReportResetAndSyncTheHud() {
        HostRun r = HostRun.run("/whispers debug hud on", "/join Alex",
                "/whispers fear set 40", "/tick 1", "/whispers fear status", "/whispers fear add 10",
                "/whispers fear visual 90", "/tick 2", "/whispers fear visual off",
                "/whispers fear set player Alex 70", "/whispers fear status Alex", "/whispers fear resetall",
                "/whispers fear status Dev", "/whispers fear status Alex", "/whispers fear reset Alex",
                "/whispers fear reset");

        // Set sends the sync packet before it reports. It also raises the cap to 100, which the
        // status line below shows.
        assertEquals("[packet] Dev: FearSyncPacket\n[feedback] [WHISPERS] Fear set to 40 (tier: UNEASY, caps bypassed).",
                out(r, "/whispers fear set 40"));
        List<String> hud = r.after("/tick 1");
        // The HUD level is the percentage divided by 100 (40 → 0.400), and there is no override
        // yet.
        assertTrue(hud.contains("[text] FEAR visual=40 tier=UNEASY level=0.400"), hud.toString());
        assertTrue(hud.contains("[text] sync=40 override=off"), hud.toString());
        assertTrue(out(r, "/whispers fear status").startsWith(
                "[feedback] [WHISPERS] Dev — Fear: 40% | cap: 100% | night: 0 | phase: DAY | decay: "));
        // Adding 10 to 40 is reported as 46, not 50.
        assertTrue(out(r, "/whispers fear add 10").endsWith("Fear adjusted by 10 → now 46 (SHAKEN)."));

        assertTrue(out(r, "/whispers fear visual 90").endsWith(
                "Visual fear pinned to 90 (tier: PANIC) — real fear unchanged."));
        hud = r.after("/tick 2");
        assertTrue(hud.contains("[text] FEAR visual=90 tier=PANIC level=0.900"), hud.toString());
        // The pinned value drives both the HUD level and the override (90 → 0.900), while the
        // synced real fear stays unchanged.
        assertTrue(hud.contains("[text] sync=90 override=0.900"), hud.toString());
        assertTrue(out(r, "/whispers fear visual off").endsWith(
                "Visual fear override cleared — HUD/fog follow synced fear."));

        // The player form of set reports the target's name and tier, and, as the next status
        // shows, also lifts Alex's cap to 100.
        assertTrue(out(r, "/whispers fear set player Alex 70").endsWith("Fear set to 70 for Alex (tier: TERRIFIED)."));
        assertTrue(r.after("/whispers fear status Alex", 0).get(0).startsWith(
                "[feedback] [WHISPERS] Alex — Fear: 70% | cap: 100%"));
        assertTrue(out(r, "/whispers fear resetall").endsWith("Fear reset for all online players."));
        // Resetall brings every online player back to 0 and lowers the cap to 25, so Dev and Alex
        // both show 0% with a 25% cap.
        assertTrue(out(r, "/whispers fear status Dev").startsWith("[feedback] [WHISPERS] Dev — Fear: 0% | cap: 25%"));
        assertTrue(r.after("/whispers fear status Alex", 1).get(0).startsWith(
                "[feedback] [WHISPERS] Alex — Fear: 0% | cap: 25%"));
        assertTrue(out(r, "/whispers fear reset Alex").endsWith("Fear reset for Alex."));
        // Without a name, reset acts on the command sender, Dev.
        assertTrue(out(r, "/whispers fear reset").endsWith("Fear reset for Dev."));
    }
}
