/*
 * Writes TOML files into a fresh run folder before the host starts, then checks that the mod
 * follows them. One test turns the mod and the client's night title off. The other writes invalid
 * or out-of-range values and expects each setting's default.
 */
package com.draremex.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class SettingsTest {

    @Test
    void editedTomlFilesDriveTheModAfterARestart() {
        Path dir = HostRun.newRunDir();
        HostRun.withConfig(dir, "serverconfig/whispers-server.toml", "[general]\nenableMod = false\n");
        HostRun.withConfig(dir, "config/whispers-client.toml",
                "[night_title]\nenableNightTitle = false\nshowNightHudCounter = false\n");
        // /time set 13000 followed by 600 ticks is why the status reports dayTime 13600 in the
        // NIGHT phase.
        HostRun run = HostRun.in(dir, false, "/time set 13000", "/tick 600", "/whispers time status",
                "/whispers night show", "/tick 5", "/whispers forceevent pilgrim");
        List<String> night = run.after("/tick 600");
        // Exactly one line may come out of the 600 night ticks while the mod is off, so any event
        // output fails this.
        assertEquals(1, night.size(), "a night with enableMod=false does nothing: " + night);
        List<String> status = run.after("/whispers time status");
        assertTrue(status.contains("[feedback] [WHISPERS] World dayTime=13600 phaseTime=13600 phase=NIGHT"), status.toString());
        // The world is in its night (inWhispersNight=true), yet the night counter stays 0 with the
        // mod off.
        assertTrue(status.contains("[feedback] [WHISPERS] WHISPERS night=0 / 7 inWhispersNight=true"), status.toString());
        // The server still sends NightTitlePacket, but the client config keeps both title and HUD
        // counter from drawing, so no "[text] NIGHT" line appears in the whole run.
        assertTrue(run.after("/whispers night show").contains("[packet] Dev: NightTitlePacket"));
        assertFalse(run.has("[text] NIGHT"), "night title and HUD counter are off in the client config");
        // A forced event is refused with the reason mod_disabled.
        assertTrue(run.after("/whispers forceevent pilgrim").contains(
                "[error] [WHISPERS] Event failed: mod_disabled (enableMod=false in config)"), run.toString());
    }

    @Test
    void invalidOrOutOfRangeValuesFallBackToTheirDefaults() {
        // dayTimeMultiplier 9.0 is reported as 1.20, while nightTimeMultiplier 2.0 is kept.
        // totalNights 0 leaves NIGHT 1 / 7, and the string "many" leaves maxRecommended at 4.
        HostRun run = HostRun.in(HostRun.withConfig(HostRun.newRunDir(), "serverconfig/whispers-server.toml",
                        "[time]\ndayTimeMultiplier = 9.0\nnightTimeMultiplier = 2.0\n"
                                + "[night_cycle]\ntotalNights = 0\n[multiplayer]\nmaxSupportedPlayers = \"many\"\n"), false,
                "/whispers time status", "/whispers night get", "/whispers coop status");
        assertTrue(run.has("[feedback] [WHISPERS] Multiplier=1.20 day=1.20 night=2.00"), run.toString());
        assertTrue(run.has("[feedback] [WHISPERS] Current night: NIGHT 1 / 7."), run.toString());
        assertTrue(run.has("[feedback] [WHISPERS] playersOnline=1 maxRecommended=4"), run.toString());
    }
}
