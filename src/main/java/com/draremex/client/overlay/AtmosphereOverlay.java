/*
 * Draws two full-screen layers once the whole HUD is rendered. The first is a stepped dark
 * vignette whose strength grows with the visual fear level. The second is a dark red tint driven
 * by the dread linger factor or the visual fear tier. Both layers are scaled by a global
 * atmosphere intensity and can be switched off separately. Each config read is wrapped, so a
 * throwing lookup falls back to a fixed default instead of breaking rendering.
 */
package com.draremex.client.overlay;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.draremex.client.ClientEventHandler;
import com.draremex.config.WhispersClientConfig;
import com.draremex.fear.FearVisualTier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Fear-driven screen effects: vignette + global scare tint.
 */
@Mod.EventBusSubscriber(modid = "whispers", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AtmosphereOverlay {
    private AtmosphereOverlay() {
    }

    private static final int TINT_MAX_ALPHA = 46;
    private static final int VIGNETTE_FRAMES = 16;

    @SubscribeEvent
    public static void onRender(RenderGameOverlayEvent.Post event) {
        // The Post event fires per HUD element; reacting to ALL draws both layers once per frame.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) {
            return;
        }

        float atmo = atmosphereIntensity();
        // An atmosphere intensity at or near zero turns off both layers before any other work.
        if (atmo <= 0.01f) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71474_y.field_74319_N) {
            return;
        }

        int width = mc.func_228018_at_().func_198107_o();
        int height = mc.func_228018_at_().func_198087_p();
        MatrixStack matrix = event.getMatrixStack();
        float fearLevel = ClientEventHandler.visualFearLevel();

        if (fearVignetteEnabled() && fearLevel > 0.01f) {
            float vignetteScale = vignetteFromFear(fearLevel) * vignetteIntensity();
            // Atmosphere is capped at 1 here, so a setting above 1 cannot push the vignette past
            // its own scale.
            float f = MathHelper.func_76131_a(vignetteScale, 0f, 1f) * Math.min(1f, atmo);
            drawVignette(matrix, width, height, f);
        }

        if (eventTintEnabled()) {
            float dread = ClientEventHandler.dreadLingerFactor();
            FearVisualTier tier = ClientEventHandler.visualTier();
            // PANIC counts fully and TERRIFIED counts half. Strength takes the larger of that and
            // dread, so dread 0.3 at TERRIFIED gives 0.5 and an alpha of 23.
            float panic = tier == FearVisualTier.PANIC ? 1f : (tier.atLeast(FearVisualTier.TERRIFIED) ? 0.5f : 0f);
            float strength = Math.max(dread, panic) * Math.min(1f, atmo);
            // Returning here ends the whole method, which works because the tint is the last layer
            // drawn.
            if (strength <= 0.02f) {
                return;
            }
            int alpha = (int) (strength * TINT_MAX_ALPHA);
            AbstractGui.func_238467_a_(matrix, 0, 0, width, height, argb(alpha, 40, 0, 4));
        }
    }

    /**
     * Fear is on a 0–1 scale here, measured against the configured start. With start 0.5, curve 2
     * and fear 0.75, t is 0.5 and the result is 0.25 × max alpha. A failing read falls back to
     * fear × 0.28.
     */
    private static float vignetteFromFear(float fearLevel) {
        try {
            float start = WhispersClientConfig.CLIENT.fearVignetteStart.get().floatValue();
            float maxAlpha = WhispersClientConfig.CLIENT.fearVignetteMaxAlpha.get().floatValue();
            float curve = WhispersClientConfig.CLIENT.fearVignetteCurve.get().floatValue();
            if (fearLevel <= start) {
                return 0f;
            }
            float t = (fearLevel - start) / (1f - start);
            return maxAlpha * (float) Math.pow(MathHelper.func_76131_a(t, 0f, 1f), curve);
        } catch (Throwable t) {
            return fearLevel * 0.28f;
        }
    }

    private static void drawVignette(MatrixStack matrix, int width, int height, float strength) {
        float maxAlpha;
        try {
            maxAlpha = WhispersClientConfig.CLIENT.fearVignetteMaxAlpha.get().floatValue();
        } catch (Throwable t) {
            maxAlpha = 0.28f;
        }
        // Peak alpha out of 255: max alpha 0.28 at strength 1 gives 71. A peak of zero means there
        // is nothing to draw.
        int peak = (int) (255f * maxAlpha * strength);
        if (peak <= 0) {
            return;
        }

        int frames = VIGNETTE_FRAMES;
        // Each step is a 48th of the dimension, so 16 rings reach a third of the way in from each
        // edge. A width of 480 gives 10-pixel bands.
        int stepX = Math.max(1, width / (frames * 3));
        int stepY = Math.max(1, height / (frames * 3));

        for (int i = 0; i < frames; i++) {
            int x0 = i * stepX;
            int y0 = i * stepY;
            int x1 = width - x0;
            int y1 = height - y0;
            if (x1 <= x0 || y1 <= y0) {
                break;
            }
            // Alpha falls linearly from the peak at the outer ring to peak/16 at the innermost
            // ring.
            int alpha = peak * (frames - i) / frames;
            int col = argb(alpha, 0, 0, 0);
            // Each ring has top, bottom, left and right bands, each one step thick. The side bands
            // overlap the top and bottom bands at the corners.
            AbstractGui.func_238467_a_(matrix, x0, y0, x1, y0 + stepY, col);
            AbstractGui.func_238467_a_(matrix, x0, y1 - stepY, x1, y1, col);
            AbstractGui.func_238467_a_(matrix, x0, y0, x0 + stepX, y1, col);
            AbstractGui.func_238467_a_(matrix, x1 - stepX, y0, x1, y1, col);
        }
    }

    /**
     * When a read throws, these helpers return intensity 1, vignette intensity 0.5, and both
     * layers enabled.
     */
    private static float atmosphereIntensity() {
        try {
            return WhispersClientConfig.CLIENT.atmosphereIntensity.get().floatValue();
        } catch (Throwable t) {
            return 1.0f;
        }
    }

    private static float vignetteIntensity() {
        try {
            return WhispersClientConfig.CLIENT.fearVignetteIntensity.get().floatValue();
        } catch (Throwable t) {
            return 0.5f;
        }
    }

    private static boolean fearVignetteEnabled() {
        try {
            return WhispersClientConfig.CLIENT.enableFearVignette.get();
        } catch (Throwable t) {
            return true;
        }
    }

    private static boolean eventTintEnabled() {
        try {
            return WhispersClientConfig.CLIENT.enableEventTint.get();
        } catch (Throwable t) {
            return true;
        }
    }

    private static int argb(int a, int r, int g, int b) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
