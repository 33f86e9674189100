/*
 * Paints ambient horror overlays on top of the vanilla main menu after it draws, as long as the
 * custom title screen is off and the horror menu option is on. Each frame it darkens the screen,
 * sweeps translucent bands, adds a vignette and pixel static, redraws a flickering title and
 * caption, and at random shows a silhouette, a brief message, or plays a whisper or breathing
 * sound. Timers for these events are wall-clock millisecond deadlines held in static fields. A
 * Throwable from rendering sets a flag that stops all overlay drawing until restart.
 */
package com.draremex.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.draremex.config.WhispersClientConfig;
import com.draremex.registry.ModSounds;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ambient dread on vanilla main menu (when {@link WhispersClientConfig.Client#enableCustomWhispersMenu}
 * title screen is disabled) — overlays only; any rendering failure disables it for the session.
 */
@Mod.EventBusSubscriber(modid = "whispers", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MenuHandler {
    /**
     * One shared generator drives all per-frame random choices.
     */
    private static final Random RNG = new Random();

    /**
     * Wall-clock millisecond deadlines; at 0, the first frame rolls for a sound at once.
     */
    private static long nextSoundAt;
    private static long silhouetteUntil;
    private static int silhouetteX;
    private static long lonelyTextUntil;
    private static boolean disabledForSession;

    private MenuHandler() {
    }

    @SubscribeEvent
    public static void onDrawScreen(GuiScreenEvent.DrawScreenEvent.Post event) {
        if (disabledForSession) {
            return;
        }
        Screen screen = event.getGui();
        if (!(screen instanceof MainMenuScreen)) {
            return;
        }
        // Never stack this overlay on the custom Whispers title screen.
        if (screen instanceof WhispersTitleScreen) {
            return;
        }
        if (!horrorMenuEnabled()) {
            return;
        }
        try {
            render(event, (MainMenuScreen) screen);
        } catch (Throwable t) {
            // Any failure turns the overlay off for the rest of the session instead of retrying
            // every frame.
            disabledForSession = true;
        }
    }

    private static boolean horrorMenuEnabled() {
        try {
            // The custom title screen takes precedence; an unreadable config turns the overlay
            // off.
            if (WhispersClientConfig.CLIENT.enableCustomWhispersMenu.get()) {
                return false;
            }
            return WhispersClientConfig.CLIENT.enableHorrorMenu.get();
        } catch (Throwable t) {
            return false;
        }
    }

    private static float flickerIntensity() {
        try {
            return WhispersClientConfig.CLIENT.menuFlickerIntensity.get().floatValue();
        } catch (Throwable t) {
            return 0.5f;
        }
    }

    private static float whisperChance() {
        try {
            return WhispersClientConfig.CLIENT.menuWhisperChance.get().floatValue();
        } catch (Throwable t) {
            return 0.5f;
        }
    }

    private static void render(GuiScreenEvent.DrawScreenEvent.Post event, MainMenuScreen screen) {
        Minecraft mc = Minecraft.func_71410_x();
        MatrixStack matrix = event.getMatrixStack();
        int width = screen.field_230708_k_;
        int height = screen.field_230709_l_;

        long now = System.currentTimeMillis();
        // Seconds that wrap every 100 s, feeding the band animation.
        float t = (now % 100000L) / 1000.0f;
        float flicker = flickerIntensity();

        AbstractGui.func_238467_a_(matrix, 0, 0, width, height, argb(150, 4, 2, 4));

        for (int i = 0; i < 4; i++) {
            // Each of the four bands moves at its own speed and phase offset, so they drift apart.
            float phase = t * (0.04f + i * 0.015f) + i * 1.7f;
            int bandY = (int) ((Math.sin(phase) * 0.5 + 0.5) * height);
            int alpha = 22 + (i % 2) * 10;
            AbstractGui.func_238467_a_(matrix, 0, bandY, width, bandY + 26 + i * 6, argb(alpha, 10, 8, 12));
        }

        drawVignette(matrix, width, height);
        drawStatic(matrix, width, height, flicker);

        // About 0.15% chance per frame while no silhouette is showing; it lasts 1.2 to 2.7 s at
        // 20% to 80% of the width.
        if (now > silhouetteUntil && RNG.nextFloat() < 0.0015f) {
            silhouetteUntil = now + 1200 + RNG.nextInt(1500);
            silhouetteX = (int) (width * (0.2f + RNG.nextFloat() * 0.6f));
        }
        if (now < silhouetteUntil) {
            drawSilhouette(matrix, silhouetteX, height);
        }

        FontRenderer font = mc.field_71466_p;
        // Example: flicker 0.5 gives a 7% chance per frame of dimming the title to alpha 120
        // instead of 235.
        boolean dip = RNG.nextFloat() < (0.02f + flicker * 0.10f);
        int titleAlpha = dip ? (int) (90 + (1.0f - flicker) * 60) : 235;
        int titleColor = argb(titleAlpha, 140, 0, 0);
        MatrixStack tm = event.getMatrixStack();
        float scale = 3.0f;
        // The transform is pushed before the title is scaled three times and popped after, so the
        // caption below draws unscaled.
        tm.func_227860_a_();
        tm.func_227861_a_(width / 2.0f, height * 0.18f, 0.0);
        tm.func_227862_a_(scale, scale, 1.0f);
        AbstractGui.func_238472_a_(tm, font, new StringTextComponent("WHISPERS"), 0, 0, titleColor);
        tm.func_227865_b_();

        AbstractGui.func_238472_a_(matrix, font, new StringTextComponent("the watcher is listening"),
                width / 2, (int) (height * 0.18f) + 28, argb(160, 90, 0, 0));

        // Rarer than the silhouette at 0.08% per frame, shown for 2.2 to 4 s with alpha rerolled
        // each frame, 60 to 179.
        if (now > lonelyTextUntil && RNG.nextFloat() < 0.0008f) {
            lonelyTextUntil = now + 2200 + RNG.nextInt(1800);
        }
        if (now < lonelyTextUntil) {
            int alpha = 60 + RNG.nextInt(120);
            AbstractGui.func_238472_a_(matrix, font, new StringTextComponent("you are not alone"),
                    width / 2, (int) (height * 0.50f), argb(alpha, 120, 10, 10));
        }

        // Every 9 to 21 s one roll against whisperChance picks breathing or whisper with equal
        // odds, at volume 0.8 to 1.0 and pitch 0.5.
        if (now > nextSoundAt) {
            nextSoundAt = now + 9000 + RNG.nextInt(12000);
            if (RNG.nextFloat() < whisperChance()) {
                boolean breath = RNG.nextBoolean();
                float volume = 0.8f + RNG.nextFloat() * 0.2f;
                if (breath) {
                    ClientSoundHelper.playUi(mc, ModSounds.BREATHING, "breathing", volume, 0.5f);
                } else {
                    ClientSoundHelper.playUi(mc, ModSounds.WHISPER, "whisper", volume, 0.5f);
                }
            }
        }
    }

    private static void drawVignette(MatrixStack matrix, int width, int height) {
        int frames = 18;
        // Steps are a thirty-sixth of each dimension, so the 18 rings reach the middle; for width
        // 360, stepX is 10.
        int stepX = Math.max(1, width / (frames * 2));
        int stepY = Math.max(1, height / (frames * 2));
        for (int i = 0; i < frames; i++) {
            int inset = i;
            // Alpha falls from 72, capped to 70, down to 4; overlapping rings stack, making the
            // edges darkest.
            int alpha = (frames - i) * 4;
            int x0 = inset * stepX;
            int y0 = inset * stepY;
            int x1 = width - x0;
            int y1 = height - y0;
            // Stops early on small screens where insets meet, for example a width of 20 at ring
            // 10.
            if (x1 <= x0 || y1 <= y0) {
                break;
            }
            int col = argb(Math.min(70, alpha), 0, 0, 0);
            AbstractGui.func_238467_a_(matrix, x0, y0, x1, y0 + stepY, col);
            AbstractGui.func_238467_a_(matrix, x0, y1 - stepY, x1, y1, col);
            AbstractGui.func_238467_a_(matrix, x0, y0, x0 + stepX, y1, col);
            AbstractGui.func_238467_a_(matrix, x1 - stepX, y0, x1, y1, col);
        }
    }

    private static void drawStatic(MatrixStack matrix, int width, int height, float flicker) {
        // Example: flicker 0.5 gives 75 one-pixel grey specks per frame.
        int count = (int) (30 + flicker * 90);
        for (int i = 0; i < count; i++) {
            int x = RNG.nextInt(Math.max(1, width));
            int y = RNG.nextInt(Math.max(1, height));
            int a = 10 + RNG.nextInt(28);
            int v = 30 + RNG.nextInt(60);
            AbstractGui.func_238467_a_(matrix, x, y, x + 1, y + 1, argb(a, v, v, v));
        }
    }

    /**
     * Example with height 480: ground at 345, body 105 tall and 17 wide, head an 18-pixel square
     * above it.
     */
    private static void drawSilhouette(MatrixStack matrix, int x, int height) {
        int groundY = (int) (height * 0.72f);
        int figH = (int) (height * 0.22f);
        int w = Math.max(6, figH / 6);
        AbstractGui.func_238467_a_(matrix, x - w / 2, groundY - figH, x + w / 2, groundY, argb(190, 0, 0, 0));
        int hr = w / 2 + 1;
        AbstractGui.func_238467_a_(matrix, x - hr, groundY - figH - hr * 2, x + hr, groundY - figH, argb(190, 0, 0, 0));
    }

    private static int argb(int a, int r, int g, int b) {
        // Each channel must be 0 to 255; alpha of 128 or more sets the int's sign bit, which still
        // packs correctly.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
