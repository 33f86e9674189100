/*
 * Renders a custom main menu each frame: a dark background with moving fog bands, a vignette, dust
 * specks and an occasional figure, then the menu widgets, then a title, a subtitle, a rare text
 * flash and a throttled menu sound. Timed effects store their end times in instance fields and
 * compare them with the wall-clock millis passed to each stage, so an effect lasts across frames
 * without a timer. Each effect checks its own client config flag, and a config read that throws
 * counts as enabled.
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
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.text.StringTextComponent;

/**
 * Custom main menu. Draws a dark background, the vanilla widgets and
 * config-gated ambient effects, each render stage guarded so a failure
 * in one does not break the others.
 */
public final class WhispersTitleScreen extends MainMenuScreen {

    /**
     * Rerolled every frame, so the specks, title dip and flash alpha change each frame.
     */
    private static final Random RNG = new Random();
    private static final String[] FLASHES = {
            "do not look away", "it saw you", "you are not alone", "behind you" };

    /**
     * Starts at zero, so the first frame with whispers enabled plays a sound at once.
     */
    private long nextSoundAt;
    /**
     * Millisecond end times; zero means the effect is not showing.
     */
    private long silhouetteUntil;
    private int silhouetteX;
    private long flashUntil;
    private String flashText = "";

    @Override
    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        int w = field_230708_k_;
        int h = field_230709_l_;
        // One timestamp is shared by all stages so the timed effects agree within a frame.
        long now = System.currentTimeMillis();

        // Each stage is independently protected: if any one renders oddly the
        // rest (and especially the vanilla buttons) still draw.
        try { drawBackground(matrix, w, h, now); }
        catch (Throwable t) { AbstractGui.func_238467_a_(matrix, 0, 0, w, h, 0xFF050305); }

        // Vanilla buttons.
        for (Widget widget : field_230710_m_) {
            // Widgets draw after the background and before the effects, so the title and flash
            // text sit over the buttons.
            widget.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
        }

        // Ambient title and effects on top of the buttons.
        try { drawTitleAndEffects(matrix, w, h, now); }
        catch (Throwable t) { WhispersMenuController.markBroken("render-effects: " + t.getClass().getSimpleName()); }
    }

    private void drawBackground(MatrixStack matrix, int w, int h, long now) {
        // Seconds that wrap every 100 s, e.g. now=123456789 gives 56.789; the fog bands jump at
        // each wrap.
        float t = (now % 100000L) / 1000.0f;

        // Near-black gradient.
        AbstractGui.func_238467_a_(matrix, 0, 0, w, h, 0xFF050306);
        func_238468_a_(matrix, 0, h / 2, w, h, 0x00000000, 0x66200008);

        // Slow fog bands.
        for (int i = 0; i < 5; i++) {
            // Band i moves at 0.03+0.012i rad/s with a 1.6i phase offset, e.g. band 2 at 0.054
            // rad/s.
            float phase = t * (0.03f + i * 0.012f) + i * 1.6f;
            // The sine is mapped to 0..1 and scaled by height, so a band's top ranges over the
            // whole screen and can run past the bottom edge.
            int bandY = (int) ((Math.sin(phase) * 0.5 + 0.5) * h);
            // Alternates 0x12 for even bands and 0x1E for odd ones; band height grows 30, 36, ...
            // 54.
            int alpha = 0x12 + (i % 2) * 0x0C;
            AbstractGui.func_238467_a_(matrix, 0, bandY, w, bandY + 30 + i * 6, argb(alpha, 0x0C, 0x09, 0x0E));
        }

        // Heavy dark vignette.
        drawVignette(matrix, w, h);

        // Scattered dust specks.
        if (flickerEnabled()) {
            int count = 70;
            for (int i = 0; i < count; i++) {
                // The bound is clamped to 1 because nextInt rejects zero, which a zero-sized
                // screen would pass.
                int x = RNG.nextInt(Math.max(1, w));
                int y = RNG.nextInt(Math.max(1, h));
                // Alpha 0x08..0x21 and grey level 0x1C..0x57.
                int a = 0x08 + RNG.nextInt(0x1A);
                int v = 0x1C + RNG.nextInt(0x3C);
                AbstractGui.func_238467_a_(matrix, x, y, x + 1, y + 1, argb(a, v, v, v));
            }
        }

        // Rare shadow silhouette.
        if (silhouetteEnabled()) {
            // Rolled once per frame, so frequency follows frame rate: at 60 fps a 0.4% chance
            // averages about one start every 4 s.
            if (now > silhouetteUntil && RNG.nextFloat() < 0.004f) {
                // Shows for 900 to 2299 ms at 15% to 85% of the width.
                silhouetteUntil = now + 900 + RNG.nextInt(1400);
                silhouetteX = (int) (w * (0.15f + RNG.nextFloat() * 0.7f));
            }
            if (now < silhouetteUntil) {
                drawSilhouette(matrix, silhouetteX, h);
            }
        }
    }

    private void drawTitleAndEffects(MatrixStack matrix, int w, int h, long now) {
        FontRenderer font = field_230712_o_;

        // Blood-red title with an occasional faint dip.
        boolean dip = flickerEnabled() && RNG.nextFloat() < 0.07f;
        // A dip happens on about 7% of frames.
        int titleAlpha = dip ? 0x6E : 0xF0;
        int titleColor = argb(titleAlpha, 0x96, 0x00, 0x00);
        // Push, translate to the title anchor, scale 4x and pop, so the scale does not leak into
        // later draws.
        matrix.func_227860_a_();
        matrix.func_227861_a_(w / 2f, h * 0.16f, 0);
        matrix.func_227862_a_(4.0f, 4.0f, 1.0f);
        AbstractGui.func_238472_a_(matrix, font, new StringTextComponent("WHISPERS"), 0, 0, titleColor);
        matrix.func_227865_b_();

        AbstractGui.func_238472_a_(matrix, font, new StringTextComponent("the watcher is waiting"),
                w / 2, (int) (h * 0.16f) + 40, argb(0xAA, 0x5F, 0x00, 0x00));

        // Rare text flash.
        if (now > flashUntil && RNG.nextFloat() < 0.0016f) {
            flashUntil = now + 900 + RNG.nextInt(900);
            flashText = FLASHES[RNG.nextInt(FLASHES.length)];
        }
        // The empty check covers the initial state before any flash was picked.
        if (now < flashUntil && !flashText.isEmpty()) {
            int a = 0x46 + RNG.nextInt(0x78);
            AbstractGui.func_238472_a_(matrix, font, new StringTextComponent(flashText),
                    w / 2, (int) (h * 0.46f), argb(a, 0x82, 0x0C, 0x0C));
        }

        // Bottom-left version.
        AbstractGui.func_238476_c_(matrix, font, "WHISPERS // 1.16.5", 4, h - 12, argb(0x5A, 0x50, 0x46, 0x46));

        // Occasional whisper or breathing, throttled.
        if (whispersEnabled() && now > nextSoundAt) {
            // The next sound is 8000 to 18999 ms later, at volume 0.8 to 1.0 and pitch 0.5.
            nextSoundAt = now + 8000 + RNG.nextInt(11000);
            Minecraft mc = Minecraft.func_71410_x();
            float volume = 0.8f + RNG.nextFloat() * 0.2f;
            if (RNG.nextBoolean()) {
                ClientSoundHelper.playUi(mc, ModSounds.BREATHING, "breathing", volume, 0.5f);
            } else {
                ClientSoundHelper.playUi(mc, ModSounds.MENU_WHISPER, "menu_whisper", volume, 0.5f);
            }
        }
    }

    private void drawVignette(MatrixStack matrix, int width, int height) {
        // Twenty nested rings, each one 1/40 of the size deeper; alpha is min(0x50, (20-i)*5), so
        // rings 0 to 4 use 0x50 and ring 10 uses 50, and overlaps darken the edges.
        int frames = 20;
        int stepX = Math.max(1, width / (frames * 2));
        int stepY = Math.max(1, height / (frames * 2));
        for (int i = 0; i < frames; i++) {
            int x0 = i * stepX;
            int y0 = i * stepY;
            int x1 = width - x0;
            int y1 = height - y0;
            // Stops once a ring would be empty, which happens on tiny screens where the step is
            // clamped to 1.
            if (x1 <= x0 || y1 <= y0) {
                break;
            }
            int col = argb(Math.min(0x50, (frames - i) * 5), 0, 0, 0);
            AbstractGui.func_238467_a_(matrix, x0, y0, x1, y0 + stepY, col);
            AbstractGui.func_238467_a_(matrix, x0, y1 - stepY, x1, y1, col);
            AbstractGui.func_238467_a_(matrix, x0, y0, x0 + stepX, y1, col);
            AbstractGui.func_238467_a_(matrix, x1 - stepX, y0, x1, y1, col);
        }
    }

    private void drawSilhouette(MatrixStack matrix, int x, int height) {
        // For height 480: ground 355, figure 115 tall, body 19 wide, head 22 wide above the body.
        int groundY = (int) (height * 0.74f);
        int figH = (int) (height * 0.24f);
        int wBody = Math.max(6, figH / 6);
        AbstractGui.func_238467_a_(matrix, x - wBody / 2, groundY - figH, x + wBody / 2, groundY, argb(0xC8, 0, 0, 0));
        int hr = wBody / 2 + 1;
        AbstractGui.func_238467_a_(matrix, x - hr, groundY - figH - hr * 2, x + hr, groundY - figH, argb(0xC8, 0, 0, 0));
    }

    private static boolean flickerEnabled() {
        // Falls back to enabled if the config cannot be read.
        try { return WhispersClientConfig.CLIENT.enableMenuFlicker.get(); } catch (Throwable t) { return true; }
    }

    private static boolean whispersEnabled() {
        try { return WhispersClientConfig.CLIENT.enableMenuWhispers.get(); } catch (Throwable t) { return true; }
    }

    private static boolean silhouetteEnabled() {
        try { return WhispersClientConfig.CLIENT.enableMenuWatcherSilhouette.get(); } catch (Throwable t) { return true; }
    }

    private static int argb(int a, int r, int g, int b) {
        // Components are not masked, so each must be in 0..255 or it spills into the next channel.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
