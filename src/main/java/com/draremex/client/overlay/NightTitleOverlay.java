/*
 * Draws two client-side HUD elements after the full in-game overlay has rendered: an optional
 * small night counter in a screen corner, and a large fading night title with an optional
 * subtitle. Both read shared static state from ClientEventHandler: the counter reads the current
 * night, and the title reads its night, the remaining and maximum ticks, and a fade alpha. The
 * counter is drawn first and does not depend on the title's timer. Each feature is switched on or
 * off by client config values that are re-read on every frame. The title's red shadow, jitter and
 * scanline noise are driven by the elapsed ticks and the wall clock.
 */
package com.draremex.client.overlay;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.draremex.client.ClientEventHandler;
import com.draremex.config.WhispersClientConfig;
import com.draremex.util.WhispersLang;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;

/**
 * «NIGHT N» title + subtitle.
 */
@Mod.EventBusSubscriber(modid = "whispers", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NightTitleOverlay {

    /**
     * Set on the first frame that reaches the counter with a night of at least 1, so the log line
     * appears once for as long as the class stays loaded.
     */
    private static boolean hudLogOnce;

    /**
     * Returns an empty string when WhispersLang has no subtitle key for the night, and onRender
     * then skips the subtitle.
     */
    private static String subtitleFor(int night) {
        String key = WhispersLang.nightSubtitleKey(night);
        if (key == null) {
            return "";
        }
        return I18n.func_135052_a(key);
    }

    private NightTitleOverlay() { }

    @SubscribeEvent
    public static void onRender(RenderGameOverlayEvent.Post event) {
        // The post event fires once per overlay element, so filtering on ALL draws everything once
        // per frame.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        // Nothing is drawn without a player or while the GUI is hidden.
        if (mc.field_71439_g == null || mc.field_71474_y.field_74319_N) {
            return;
        }

        MatrixStack matrix = event.getMatrixStack();
        int width  = mc.func_228018_at_().func_198107_o();
        int height = mc.func_228018_at_().func_198087_p();

        if (showHudCounter()) {
            drawHudCounter(matrix, mc, width, height);
        }

        if (!enableTitle() || ClientEventHandler.nightTitleTicks <= 0) {
            return;
        }

        int night = ClientEventHandler.nightTitleNight;
        // Nights outside 1 to 31 are ignored, even while the title timer is running.
        if (night < 1 || night > 31) {
            return;
        }

        float alpha = ClientEventHandler.nightTitleAlpha();
        if (alpha <= 0.01F) {
            return;
        }

        // Ticks since the title started, used to time the red shadow pulse.
        int elapsed = ClientEventHandler.nightTitleMaxTicks - ClientEventHandler.nightTitleTicks;

        FontRenderer font = mc.field_71466_p;
        String title = "NIGHT " + night;
        float scale = 2.8F;

        // Everything below is drawn at 2.8 times the normal size, so positions are in scaled
        // units. A 854-pixel-wide screen is 305 units wide, and the pop at the end must always
        // match this push.
        matrix.func_227860_a_();
        matrix.func_227862_a_(scale, scale, scale);

        int scaledW = (int) (width  / scale);
        int scaledH = (int) (height / scale);
        int titleW  = font.func_78256_a(title);
        int titleX  = (scaledW - titleW) / 2;
        // 28 scaled units, about 78 screen pixels, above the vertical centre.
        int titleY  = (scaledH / 2) - 28;

        float glitch = glitchOffset();
        int pale = paleTitleColor(alpha);
        int redShadow = redShadowColor(alpha, elapsed);

        // Red offset shadow
        if (titleGlitchEnabled()) {
            // The red copies are drawn before the pale text so the pale title sits on top of them.
            font.func_238405_a_(matrix, title, titleX + 1 + glitch, titleY + 1, redShadow);
        }
        if (titleGlitchEnabled() && glitch != 0.0F) {
            font.func_238405_a_(matrix, title, titleX + glitch * 1.5F, titleY, redShadow);
        }
        font.func_238405_a_(matrix, title, titleX, titleY, pale);

        if (subtitleEnabled()) {
            String subtitle = subtitleFor(night);
            if (!subtitle.isEmpty()) {
                int subW = font.func_78256_a(subtitle);
                int subX = (scaledW - subW) / 2;
                int subY = titleY + font.field_78288_b + 8;
                // At alpha 0.5 this gives (int) 85. The floor of 4 keeps the alpha above the range
                // that FontRenderer treats as fully opaque.
                int subColor = argb(Math.max(4, (int) (alpha * 170)), 155, 155, 160);
                font.func_238405_a_(matrix, subtitle, subX, subY, subColor);
            }
        }

        if (titleGlitchEnabled()) {
            // Strength is a tenth of alpha, so noise only shows while alpha is above about 0.1.
            drawStaticNoise(matrix, scaledW, scaledH, alpha * 0.10F);
        }

        matrix.func_227865_b_();
    }

    private static void drawHudCounter(MatrixStack matrix, Minecraft mc, int width, int height) {
        int night = ClientEventHandler.clientNightCount;
        if (night < 1) {
            return;
        }
        if (!hudLogOnce) {
            hudLogOnce = true;
            LogManager.getLogger("WHISPERS").info("[WHISPERS] NightHUD enabled night={}", night);
        }
        float opacity = (float) hudOpacity();
        if (opacity <= 0.01F) {
            return;
        }
        FontRenderer font = mc.field_71466_p;
        String text = "NIGHT " + night;
        int pad = 4;
        int textW = font.func_78256_a(text);
        int textH = font.field_78288_b;
        int x;
        int y;
        if (isBottomLeft()) {
            x = 6;
            y = height - textH - 6;
        } else {
            x = 6;
            y = 6;
        }
        // The background peaks at alpha 100 and the text at 255 when opacity is 1.0.
        int bgAlpha = (int) (opacity * 100);
        int textAlpha = (int) (opacity * 255);
        AbstractGui.func_238467_a_(matrix, x - pad, y - 2, x + textW + pad, y + textH + 2,
            argb(bgAlpha, 8, 4, 6));
        // Muted gray label + dull red night number
        font.func_238405_a_(matrix, "NIGHT ", x, y, argb(textAlpha, 170, 170, 175));
        // The number starts where the gray "NIGHT " label ends, so the two colours join into one
        // string.
        int numX = x + font.func_78256_a("NIGHT ");
        font.func_238405_a_(matrix, String.valueOf(night), numX, y, argb(textAlpha, 210, 90, 90));
    }

    private static float glitchOffset() {
        if (!titleGlitchEnabled()) {
            return 0.0F;
        }
        long t = System.currentTimeMillis();
        // Only remainders 93 to 96 of 97 trigger a jitter, about 4 in every 97 milliseconds. The
        // offset is then +2 when the time is divisible by 3 and -1 otherwise.
        if ((t % 97) > 92) {
            return (t % 3) == 0 ? 2.0F : -1.0F;
        }
        return 0.0F;
    }

    private static int paleTitleColor(float alpha) {
        int a = Math.max(4, (int) (alpha * 255));
        return argb(a, 218, 218, 222);
    }

    private static int redShadowColor(float alpha, int elapsed) {
        // The shadow is at full strength for 3 of every 16 ticks (elapsed % 16 is 0, 1 or 2) and
        // at 0.4 otherwise. With alpha 1 that gives 180 or 72.
        float pulse = (elapsed % 16 < 3) ? 1.0F : 0.4F;
        return argb(Math.max(4, (int) (alpha * 180 * pulse)), 160, 28, 32);
    }

    private static void drawStaticNoise(MatrixStack matrix, int width, int height, float strength) {
        if (strength <= 0.01F) {
            return;
        }
        // The seed changes every 50 ms. Of indices 0 to 4, only those with (seed + i) % 3 == 0
        // draw, so one or two lines appear each time.
        long seed = System.currentTimeMillis() / 50L;
        for (int i = 0; i < 5; i++) {
            if ((seed + i) % 3 != 0) {
                continue;
            }
            // Each line is 1 or 2 units tall, and its row is seed × (i + 3) modulo the scaled
            // height. Max guards against a zero height.
            int y = (int) ((seed * (i + 3)) % Math.max(1, height));
            int h = 1 + (int) ((seed + i) % 2);
            int alpha = (int) (strength * 255);
            AbstractGui.func_238467_a_(matrix, 0, y, width, y + h, argb(alpha, 220, 220, 220));
        }
    }

    private static boolean enableTitle() { return WhispersClientConfig.CLIENT.enableNightTitle.get(); }

    private static boolean titleGlitchEnabled() { return WhispersClientConfig.CLIENT.nightTitleGlitch.get(); }

    private static boolean subtitleEnabled() { return WhispersClientConfig.CLIENT.nightTitleSubtitle.get(); }

    private static boolean showHudCounter() { return WhispersClientConfig.CLIENT.showNightHudCounter.get(); }

    private static boolean isBottomLeft() {
        String pos = WhispersClientConfig.CLIENT.nightHudCounterPosition.get();
        // A null or any other value falls back to the top-left position. Both positions use x = 6.
        return pos != null && pos.equalsIgnoreCase("bottom_left");
    }

    private static double hudOpacity() { return WhispersClientConfig.CLIENT.nightHudCounterOpacity.get(); }

    private static int argb(int a, int r, int g, int b) {
        // Only alpha is clamped, so r, g and b must already be in 0 to 255. argb(255, 210, 90, 90)
        // is 0xFFD25A5A.
        a = MathHelper.func_76125_a(a, 0, 255);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
