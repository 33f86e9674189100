/*
 * Dims the screen with a full black fill whose opacity follows the fraction of darknessTicks left
 * out of darknessMaxTicks, so it fades as that counter runs down.
 */
package com.draremex.client.overlay;

import com.draremex.client.ClientEventHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "whispers", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DarknessOverlay {
    private DarknessOverlay() {
    }

    @SubscribeEvent
    public static void onRender(RenderGameOverlayEvent.Post event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL || ClientEventHandler.darknessTicks <= 0) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        int width = mc.func_228018_at_().func_198107_o();
        int height = mc.func_228018_at_().func_198087_p();
        float fraction = ClientEventHandler.darknessTicks / (float) ClientEventHandler.darknessMaxTicks;
        // Easing bends the fade: a fraction of 1 gives 1 (alpha 200), while 0.5 gives 0.4125
        // (alpha 82), so the dark lifts faster near the end.
        float eased = fraction * (0.65f + 0.35f * fraction);
        int alpha = MathHelper.func_76125_a((int) (200 * eased), 0, 210);
        // Shifting alpha into the top byte leaves red, green and blue at zero, giving translucent
        // black.
        AbstractGui.func_238467_a_(event.getMatrixStack(), 0, 0, width, height, alpha << 24);
    }
}
