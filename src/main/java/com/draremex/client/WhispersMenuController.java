/*
 * Swaps the vanilla main menu for WhispersTitleScreen whenever a GUI opens and the custom menu
 * option is on. A failure while constructing the replacement sets a shared broken flag, which
 * markBroken also exposes to other callers, and from then on the vanilla menu is left alone.
 */
package com.draremex.client;

import com.draremex.config.WhispersClientConfig;

import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Replaces vanilla {@link MainMenuScreen} with {@link WhispersTitleScreen} when enabled.
 * Once marked broken, the vanilla menu is kept for the rest of the session.
 */
@Mod.EventBusSubscriber(modid = "whispers", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WhispersMenuController {
    private static final Logger LOGGER = LogManager.getLogger("WHISPERS");

    /**
     * Volatile so a markBroken call from another thread is seen by the next GUI open.
     */
    private static volatile boolean broken;
    private static boolean loggedEnabled;

    private WhispersMenuController() {
    }

    public static void markBroken(String reason) {
        // Only the first reason is logged.
        if (!broken) {
            broken = true;
            LOGGER.warn("[WHISPERS] Custom menu fallback to vanilla reason={}", reason);
        }
    }

    @SubscribeEvent
    public static void onGuiOpen(GuiOpenEvent event) {
        if (broken) {
            return;
        }
        // Skipping WhispersTitleScreen stops it from replacing itself.
        if (!(event.getGui() instanceof MainMenuScreen) || event.getGui() instanceof WhispersTitleScreen) {
            return;
        }
        if (!enabled()) {
            return;
        }
        try {
            event.setGui(new WhispersTitleScreen());
            if (!loggedEnabled) {
                loggedEnabled = true;
                LOGGER.info("[WHISPERS] Custom title screen enabled");
                LOGGER.info("[WHISPERS] Replaced vanilla title screen with WhispersTitleScreen");
            }
        } catch (Throwable t) {
            // The event still holds the vanilla screen, so that one opens.
            markBroken("construct: " + t.getClass().getSimpleName() + " " + t.getMessage());
        }
    }

    private static boolean enabled() {
        try {
            return WhispersClientConfig.CLIENT.enableCustomWhispersMenu.get();
        } catch (Throwable t) {
            // An unreadable config defaults to the custom menu.
            return true;
        }
    }
}
