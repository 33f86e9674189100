/*
 * Sets a server config that makes daytime scares certain from night 2, then checks both a forced
 * inventory theft and the scheduler. Only night-2 daytime selections may appear in the mod log,
 * and the ticks of day two must carry at least one scare cue.
 */
package com.draremex.events;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class DaytimeScareTest {

    @Test
    void daytimeScaresStartOnTheConfiguredNightAndTheftTakesItems() {
        // The TOML sets the scare chance to 1.0 and a 600-tick cooldown on night 2, so any absence
        // of scares on day one comes from the night gate rather than chance.
        Path dir = HostRun.withConfig(HostRun.newRunDir(), "serverconfig/whispers-server.toml",
                "[daytime_scares]\ndaytimeScareChance = 1.0\ndaytimeScareCooldownNight2 = 600\n");
        HostRun run = HostRun.in(dir, false, "/give minecraft:bread 5", "/whispers forceevent inventory_theft",
                "/inventory", "/time set 1000", "/tick 700", "/whispers night set 2", "/tick 200");
        assertTrue(run.after("/whispers forceevent inventory_theft").contains("[packet] Dev: DaytimeScarePacket"));
        // Five bread were given, and the theft must leave 2 to 4 in slot 1, so between one and
        // three were taken.
        assertTrue(String.join("\n", run.after("/inventory")).matches("(?s).*slot 1: [234] minecraft:bread.*"),
                run.after("/inventory").toString());

        // Collects every selection line from the mod log; even with chance 1.0, the 700 ticks on
        // night 1 must produce none.
        List<String> selected = Arrays.stream(run.log().split("\n"))
                .filter(l -> l.contains("DaytimeScare selected=")).collect(Collectors.toList());
        assertFalse(selected.isEmpty(), run.log());
        assertTrue(selected.stream().allMatch(l -> l.endsWith(" night=2")), selected.toString());
        String day2 = String.join("\n", run.after("/tick 200"));
        // Any one of four cues is accepted because the chosen scare varies between runs.
        assertTrue(day2.contains("[packet] Dev: PeripheralSpawnPacket") || day2.contains("[sound] Dev: whispers:footstep")
                || day2.contains("[packet] Dev: ChatWhisperPacket") || day2.contains("[packet] Dev: DaytimeScarePacket"), day2);
    }
}
