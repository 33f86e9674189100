/*
 * Starts a dedicated-server run with JVM class-load logging, issues commands that would normally
 * send client packets, and checks that none reach a client. It then reads the class-load log and
 * asserts that mod classes were loaded but nothing from the client or animation packages, or from
 * the game's own client package, ever was.
 */
package com.draremex.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import com.draremex.fear.FearVisualTier;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class DedicatedServerTest {

    @Test
    void dedicatedServerRunsTheModWithoutAnyClientClass() throws IOException {
        Path dir = HostRun.newRunDir();
        Path classLog = dir.resolve("classes.log");
        // The -Xlog:class+load option makes the JVM write each loaded class to classes.log, which
        // is read back after the run.
        HostRun run = HostRun.in(dir, true, Collections.singletonList("-Xlog:class+load=info:file=" + classLog),
                "/whispers fear set 40", "/whispers forceevent jumpscare", "/whispers night show", "/whispers spawn watcher",
                "/tick 20");
        assertTrue(run.has("[host] starting dedicated server"), run.toString());
        assertTrue(run.log().contains("[WHISPERS] Dedicated server safety check passed"), run.log());
        // The expected tier comes from FearVisualTier.fromValue(40), so the check follows that
        // mapping rather than a fixed tier name.
        assertTrue(run.after("/whispers fear set 40").contains("[feedback] [WHISPERS] Fear set to 40 (tier: "
                + FearVisualTier.fromValue(40) + ", caps bypassed)."), run.toString());
        assertTrue(run.after("/whispers forceevent jumpscare").contains("[host] JumpscarePacket for Dev dropped (no client)"));
        assertTrue(run.after("/whispers night show").contains("[host] NightTitlePacket for Dev dropped (no client)"));
        assertTrue(run.has("[entity] spawned whispers:watcher #"), run.toString());
        // No packet, text, screen or animation lines may be printed at all on the dedicated host.
        assertEquals(0, run.lines.stream().filter(l -> l.startsWith("[packet]") || l.startsWith("[text]")
                || l.startsWith("[screen]") || l.startsWith("[anim]")).count(), run.toString());
        List<String> loaded = Files.readAllLines(classLog);
        // The log must name a mod class, so an empty or wrong log cannot pass the empty-list check
        // below.
        assertTrue(loaded.stream().anyMatch(l -> l.contains(" com.draremex.WhispersMod ")), "the class log lists mod classes");
        List<String> clientClasses = loaded.stream()
                .filter(l -> l.contains(" com.draremex.client.") || l.contains(" com.draremex.animation.")
                        || l.contains(" net.minecraft.client."))
                .collect(Collectors.toList());
        assertEquals(Collections.emptyList(), clientClasses);
    }
}
