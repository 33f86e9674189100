/*
 * Runs three timed client-side scares, each driven by a public static tick counter. A trigger
 * method raises the counter, and onClientTick lowers it once per client tick in the END phase.
 * While counters are positive, onRender draws a dark wash with two red blocks, a red line of item
 * text, or a centred red message over a dark fill. The window scare also acts on the real game
 * window through tickWindowGlitch, which relies on windowGlitchMaxTicks being set when the
 * countdown begins.
 */
package com.draremex.client.overlay;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.draremex.client.ClientSoundHelper;
import com.draremex.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Daytime scares: inventory red eyes, item glitch text and a window glitch
 * that briefly minimizes the game window.
 */
@Mod.EventBusSubscriber(modid = "whispers", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DaytimeScareOverlay {
    private DaytimeScareOverlay() {
    }

    public static int inventoryStareTicks;
    public static int itemGlitchTicks;
    public static String itemGlitchText = "";
    public static int windowGlitchTicks;
    /**
     * Starts at 1 because it is a divisor in the fade and the base for elapsed ticks.
     */
    public static int windowGlitchMaxTicks = 1;
    public static String windowGlitchText = "";

    /**
     * Remembers whether fullscreen was left, so the restore step can return to it. The touched
     * flag ensures restore runs only after a change was made.
     */
    private static boolean windowGlitchWasFullscreen;
    private static boolean windowGlitchTouchedWindow;

    public static void triggerInventoryStare(int ticks) {
        // Math.max stops a shorter trigger from cutting an active stare short. The item glitch
        // below does the same, though its text is replaced at once.
        inventoryStareTicks = Math.max(inventoryStareTicks, ticks);
    }

    public static void triggerItemGlitch(String text, int ticks) {
        itemGlitchText = text;
        itemGlitchTicks = Math.max(itemGlitchTicks, ticks);
    }

    public static void triggerWindowGlitch(String text, int ticks) {
        Minecraft mc = Minecraft.func_71410_x();
        windowGlitchText = text != null && !text.isEmpty() ? text : "DON'T ANGER ME";
        // Null or empty text gets a default, and the duration is raised to at least 20 ticks:
        // ticks 5 becomes 20.
        windowGlitchTicks = Math.max(20, ticks);
        windowGlitchMaxTicks = Math.max(1, windowGlitchTicks);
        // Cleared so each new glitch captures the fullscreen state afresh.
        windowGlitchTouchedWindow = false;
        if (mc != null) {
            ClientSoundHelper.playUi(mc, ModSounds.WINDOW_GLITCH,
                    "window_glitch", 1.15f, 0.82f);
        }
    }

    @SubscribeEvent
    public static void onRender(RenderGameOverlayEvent.Post event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71474_y.field_74319_N) {
            return;
        }

        int width = mc.func_228018_at_().func_198107_o();
        int height = mc.func_228018_at_().func_198087_p();
        MatrixStack matrix = event.getMatrixStack();

        if (inventoryStareTicks > 0 && mc.field_71462_r != null) {
            // Fades over the last 10 ticks: with 5 left, the wash alpha is 40 and the eye alpha
            // 90. The eyes are 14×12 blocks either side of centre at one third height.
            float t = inventoryStareTicks / 10f;
            int alpha = (int) (80 * MathHelper.func_76131_a(t, 0f, 1f));
            AbstractGui.func_238467_a_(matrix, 0, 0, width, height, argb(alpha, 0, 0, 0));
            int eyeAlpha = (int) (180 * MathHelper.func_76131_a(t, 0.2f, 1f));
            int cx = width / 2;
            int cy = height / 3;
            AbstractGui.func_238467_a_(matrix, cx - 42, cy - 6, cx - 28, cy + 6, argb(eyeAlpha, 200, 0, 0));
            AbstractGui.func_238467_a_(matrix, cx + 28, cy - 6, cx + 42, cy + 6, argb(eyeAlpha, 200, 0, 0));
        }

        if (itemGlitchTicks > 0 && mc.field_71462_r != null && !itemGlitchText.isEmpty()) {
            // Fades over the last 8 ticks from 220. The text is centred by offsetting half of
            // func_78256_a's result, 40 pixels below the middle.
            int alpha = (int) (220 * MathHelper.func_76131_a(itemGlitchTicks / 8f, 0f, 1f));
            mc.field_71466_p.func_238405_a_(matrix, itemGlitchText,
                    width / 2f - mc.field_71466_p.func_78256_a(itemGlitchText) / 2f, height / 2f + 40f,
                    argb(alpha, 180, 20, 20));
        }

        if (windowGlitchTicks > 0 && !windowGlitchText.isEmpty()) {
            // Doubling the remaining fraction holds full alpha for the first half, then fades it.
            // With max 40 and 10 left, t is 0.25 and alpha is 105. The dark backdrop is capped at
            // 120.
            float t = (float) windowGlitchTicks / Math.max(1, windowGlitchMaxTicks);
            int alpha = (int) (210 * MathHelper.func_76131_a(t * 2f, 0f, 1f));
            AbstractGui.func_238467_a_(matrix, 0, 0, width, height, argb(Math.min(alpha, 120), 0, 0, 0));
            int color = argb(alpha, 210, 0, 0);
            mc.field_71466_p.func_238405_a_(matrix, windowGlitchText,
                    width / 2f - mc.field_71466_p.func_78256_a(windowGlitchText) / 2f, height / 2f - 8f, color);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (inventoryStareTicks > 0) {
            inventoryStareTicks--;
        }
        if (itemGlitchTicks > 0) {
            itemGlitchTicks--;
        }
        if (windowGlitchTicks > 0) {
            // Called before the decrement, so elapsed is measured from the value that was current
            // for this tick.
            tickWindowGlitch();
            windowGlitchTicks--;
        }
    }

    /** Minimizes (or leaves fullscreen) two ticks in, then restores the window at tick 28 (or the last tick). */
    private static void tickWindowGlitch() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.func_228018_at_() == null) {
            return;
        }

        // With max 40, elapsed reaches 2 when 38 ticks remain, and restore happens at elapsed 28.
        // With the minimum of 20, restore falls at elapsed 19, the final tick.
        int elapsed = windowGlitchMaxTicks - windowGlitchTicks;
        try {
            if (elapsed == 2 && !windowGlitchTouchedWindow) {
                windowGlitchWasFullscreen = mc.func_228018_at_().func_198113_j();
                windowGlitchTouchedWindow = true;
                // A fullscreen window goes through func_198077_g with field_74353_u cleared.
                // Otherwise GLFW iconifies the native window handle.
                if (windowGlitchWasFullscreen) {
                    mc.func_228018_at_().func_198077_g();
                    mc.field_71474_y.field_74353_u = false;
                } else {
                    GLFW.glfwIconifyWindow(mc.func_228018_at_().func_198092_i());
                }
            } else if (elapsed == Math.min(28, windowGlitchMaxTicks - 1) && windowGlitchTouchedWindow) {
                // Fullscreen is re-entered only if it was left and is still off; otherwise GLFW
                // restores the iconified window.
                if (windowGlitchWasFullscreen && !mc.func_228018_at_().func_198113_j()) {
                    mc.func_228018_at_().func_198077_g();
                    mc.field_71474_y.field_74353_u = true;
                } else {
                    GLFW.glfwRestoreWindow(mc.func_228018_at_().func_198092_i());
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private static int argb(int a, int r, int g, int b) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
