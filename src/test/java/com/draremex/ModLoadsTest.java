/*
 * Starts one host, runs three /whispers commands in order, then checks the output and the run
 * folder's TOML files. Together the checks show that registration, writing the default configs,
 * the fear capability and the /whispers command all took effect.
 */
package com.draremex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class ModLoadsTest {

    /**
     * Reads a path relative to the run folder as UTF-8; the configs are there only because the
     * host wrote its defaults during this run.
     */
    private static String read(HostRun r, String file) throws IOException {
        return new String(Files.readAllBytes(r.runDir.resolve(file)), StandardCharsets.UTF_8);
    }

    /** The mod registers its content, writes its three configs, attaches fear and registers /whispers. */
    @Test
    void modLoadsWithItsRegistriesConfigsCapabilityAndCommand() throws IOException {
        HostRun r = HostRun.run("/whispers fear set 40", "/whispers fear status", "/whispers spawn watcher");

        // The whole summary line must match, so a change to any registry count fails here;
        // r.toString() dumps all output on failure.
        assertTrue(r.has("[host] loaded mod whispers: 1 blocks, 3 items, 3 entity types (3 with attributes), "
                + "44 sounds, 16 messages, 1 capabilities, 3 configs"), r.toString());
        assertTrue(read(r, "serverconfig/whispers-server.toml").contains("night1FearCap = 0.25"));
        assertTrue(read(r, "config/whispers-common.toml").contains("reduceVanillaHostiles = true"));
        assertTrue(read(r, "config/whispers-client.toml").contains("enableCustomWhispersMenu = true"));
        // get(0) is the first line printed after this command's echo; the 40% proves the set run
        // just before it took effect.
        assertTrue(r.after("/whispers fear status").get(0).startsWith("[feedback] [WHISPERS] Dev — Fear: 40% "));
        assertTrue(r.after("/whispers spawn watcher").get(0).startsWith("[entity] spawned whispers:watcher #"));
    }
}
