/*
 * Frames the screen with four faint black edge bands while ClientEventHandler.dreadLingerTicks is
 * positive. The bands fade out quadratically as that counter falls relative to
 * dreadLingerMaxTicks.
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
public final class DreadLingerOverlay {
    private DreadLingerOverlay() {
    }

    @SubscribeEvent
    public static void onRender(RenderGameOverlayEvent.Post event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL || ClientEventHandler.dreadLingerTicks <= 0) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        int width = mc.func_228018_at_().func_198107_o();
        int height = mc.func_228018_at_().func_198087_p();
        // Math.max guards against a zero maximum in the division.
        float fraction = ClientEventHandler.dreadLingerTicks / (float) Math.max(1, ClientEventHandler.dreadLingerMaxTicks);
        // Squaring makes the fade drop fast: half the ticks left gives 0.25 and an alpha of 9.
        float eased = fraction * fraction;
        int alpha = MathHelper.func_76125_a((int) (38f * eased), 0, 38);
        // Once the fraction is below about 0.16, 38 × eased truncates to 0 and nothing is drawn.
        if (alpha <= 0) {
            return;
        }

        int color = alpha << 24;
        // A 480×270 screen gives side bands 68 wide and top and bottom bands 33 tall. The corners
        // are covered twice, so they look darker.
        int bandX = Math.max(12, width / 7);
        int bandY = Math.max(10, height / 8);
        AbstractGui.func_238467_a_(event.getMatrixStack(), 0, 0, bandX, height, color);
        AbstractGui.func_238467_a_(event.getMatrixStack(), width - bandX, 0, width, height, color);
        AbstractGui.func_238467_a_(event.getMatrixStack(), 0, 0, width, bandY, color);
        AbstractGui.func_238467_a_(event.getMatrixStack(), 0, height - bandY, width, height, color);
    }
}
