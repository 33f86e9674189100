/*
 * Draws a translucent black rectangle over the whole GUI after the HUD has rendered, with its
 * opacity read each frame from ClientEventHandler.falseChunkFallBlackoutAlpha(). Nothing is drawn
 * when the client config toggle is off or the alpha is near zero.
 */
package com.draremex.client.overlay;

import com.draremex.client.ClientEventHandler;
import com.draremex.config.WhispersClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Brief full-screen blackout while the false-chunk fall effect is active; no Blindness required.
 */
@Mod.EventBusSubscriber(modid = "whispers", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FalseChunkFallBlackoutOverlay {
    private FalseChunkFallBlackoutOverlay() {}

    @SubscribeEvent
    public static void onRender(RenderGameOverlayEvent.Post event) {
        // Post fires once per HUD element, so filtering to ALL draws the blackout once per frame,
        // on top of everything.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!WhispersClientConfig.CLIENT.enableFalseChunkFallBlackout.get()) return;
        float a = ClientEventHandler.falseChunkFallBlackoutAlpha();
        // Values at or below 0.01 would give an alpha of at most 2, which is effectively
        // invisible.
        if (a <= 0.01F) return;

        Minecraft mc = Minecraft.func_71410_x();
        int w = mc.func_228018_at_().func_198107_o();
        int h = mc.func_228018_at_().func_198087_p();
        // Negative values were already rejected, so the clamp only caps values above 1 at 255; for
        // example, a = 0.5 gives 127.
        int alpha = MathHelper.func_76125_a((int) (a * 255f), 0, 255);
        // With the RGB bits at zero, the alpha in the top byte gives black at that opacity, for
        // example 127 << 24 = 0x7F000000.
        AbstractGui.func_238467_a_(event.getMatrixStack(), 0, 0, w, h, alpha << 24);
    }
}
