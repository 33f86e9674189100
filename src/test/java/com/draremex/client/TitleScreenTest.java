/*
 * Opens the menu in two separate hosts. With the default client config, WhispersTitleScreen
 * replaces the menu and draws its own texts. With enableCustomWhispersMenu = false, the vanilla
 * MainMenuScreen stays and an overlay draws a different tagline.
 */
package com.draremex.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class TitleScreenTest {

    @Test
    void titleScreenReplacesTheMenuUnlessTheClientConfigKeepsTheLegacyOverlay() {
        // /menu only sets the screen; its text lines are printed when ticks render it, hence /tick
        // 2.
        HostRun custom = HostRun.run("/menu", "/tick 2");
        assertTrue(custom.after("/menu").contains("[screen] WhispersTitleScreen"), custom.toString());
        List<String> drawn = custom.after("/tick 2");
        assertTrue(drawn.containsAll(Arrays.asList("[text] WHISPERS", "[text] the watcher is waiting",
                "[text] WHISPERS // 1.16.5", "[text] Singleplayer")), drawn.toString());
        assertTrue(custom.log().contains("[WHISPERS] Replaced vanilla title screen with WhispersTitleScreen"));

        // withConfig returns the run folder, so it passes straight to in(); the client config
        // exists before the host starts.
        HostRun legacy = HostRun.in(HostRun.withConfig(HostRun.newRunDir(), "config/whispers-client.toml",
                "[title_screen]\nenableCustomWhispersMenu = false\n"), false, "/menu", "/tick 2");
        assertTrue(legacy.after("/menu").contains("[screen] MainMenuScreen"), legacy.toString());
        List<String> overlay = legacy.after("/tick 2");
        assertTrue(overlay.containsAll(Arrays.asList("[text] WHISPERS", "[text] the watcher is listening")),
                overlay.toString());
        // The tagline tells the two screens apart: "listening" for the overlay, "waiting" for the
        // custom screen.
        assertFalse(overlay.contains("[text] the watcher is waiting"));
    }
}
