/*
 * Checks time pacing, which speeds the day up and slows the night down by multipliers. Each result
 * is read from the dayTime in the status reply. The first test measures 100 ticks of day and of
 * night against the multipliers 1.20 and 0.80. The second test shows the margins near a phase
 * change, where time advances at normal speed. It also shows that a server config can turn pacing
 * off, in which case the time advances one to one.
 */
package com.draremex.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class TimePacingTest {

    /**
     * Captures the number after "World dayTime=" in a status line; the rest of the line can be
     * anything.
     */
    private static final Pattern DAY_TIME = Pattern.compile("\\[feedback\\] \\[WHISPERS\\] World dayTime=(\\d+) .*");

    private static long dayTime(List<String> status) {
        for (String line : status) {
            Matcher m = DAY_TIME.matcher(line);
            if (m.matches()) return Long.parseLong(m.group(1));
        }
        // Fails with the whole reply when no line matches, instead of returning a default.
        throw new AssertionError("no dayTime line in " + status);
    }

    @Test
    void statusLinesAndDayTimePacedByTheMultipliers() {
        HostRun run = HostRun.run("/time set 1000", "/tick 100", "/whispers time status",
                "/time set 15000", "/tick 100", "/whispers time status");
        List<String> day = run.after("/whispers time status", 0);
        assertTrue(day.contains("[feedback] [WHISPERS] Time pacing: ON"), day.toString());
        assertTrue(day.contains("[feedback] [WHISPERS] Multiplier=1.20 day=1.20 night=0.80"), day.toString());
        assertTrue(day.contains("[feedback] [WHISPERS] Any player sleeping=false pauseDuringSleep=true"), day.toString());
        long dayGain = dayTime(day) - 1000;
        // 100 ticks at ×1.2 add 120. The range down to 119 allows the last fraction to be left
        // out.
        assertTrue(dayGain >= 119 && dayGain <= 120, "100 day ticks at x1.2 gave " + dayGain);
        List<String> night = run.after("/whispers time status", 1);
        assertTrue(night.contains("[feedback] [WHISPERS] Multiplier=0.80 day=1.20 night=0.80"), night.toString());
        assertTrue(night.stream().anyMatch(l -> l.endsWith(" phase=NIGHT")), night.toString());
        assertTrue(night.stream().anyMatch(l -> l.endsWith(" inWhispersNight=true")), night.toString());
        long nightGain = dayTime(night) - 15000;
        // 100 ticks at ×0.8 add 80, and 81 is allowed for rounding.
        assertTrue(nightGain >= 80 && nightGain <= 81, "100 night ticks at x0.8 gave " + nightGain);
    }

    @Test
    void pacingStopsAtPhaseMarginsIsClampedAndCanBeSwitchedOff() {
        HostRun margins = HostRun.run("/time set 22950", "/tick 40", "/whispers time status",
                "/time set 0", "/tick 60", "/whispers time status");
        // From 22950, 40 ticks add exactly 40, so no slowing is applied.
        assertEquals(22990, dayTime(margins.after("/whispers time status", 0)), "no slowing in the last 100 night ticks");
        // From 0, 60 ticks add exactly 60, so no speed-up is applied at the start of the day.
        assertEquals(60, dayTime(margins.after("/whispers time status", 1)), "no speed-up in the first 100 day ticks");

        // Pacing is switched off, and the minimum multiplier of 1.0 lifts the night value to 1.00
        // in the report.
        HostRun off = HostRun.in(HostRun.withConfig(HostRun.newRunDir(), "serverconfig/whispers-server.toml",
                        "[time]\nenableCustomTimePacing = false\nminTimeMultiplier = 1.0\n"), false,
                "/time set 1000", "/tick 100", "/whispers time status");
        List<String> status = off.after("/whispers time status");
        assertTrue(status.contains("[feedback] [WHISPERS] Time pacing: OFF"), status.toString());
        assertTrue(status.contains("[feedback] [WHISPERS] Multiplier=1.20 day=1.20 night=1.00"), status.toString());
        // With pacing off, 100 ticks from 1000 reach exactly 1100.
        assertEquals(1100, dayTime(status));
    }
}
