package com.draremex.client.overlay;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;
import com.draremex.client.ClientEventHandler;
import com.draremex.client.ClientSoundHelper;
import com.draremex.util.WhispersRefs;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders the scary face texture over the HUD while a jumpscare is active.
 * Loaded from: assets/whispers/textures/gui/jumpscare_face.png
 *
 * The texture is assumed square. A fade + slight zoom-in over the lifetime
 * gives the "appears and looms, then vanishes" jumpscare feel.
 */
@Mod.EventBusSubscriber(modid = "whispers", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class JumpscareOverlay {
    private static final ResourceLocation FACE = WhispersRefs.rl("textures/gui/jumpscare_face.png");
    /** Fallback when the custom face texture is missing. */
    private static final ResourceLocation FACE_FALLBACK = WhispersRefs.rl("textures/entity/watcher.png");
    /** Source texture is 256x256. */
    private static final int TEX = 256;

    /** Unseeded stream so the face jitter jumps erratically frame to frame. */
    private static final Random RNG = new Random();

    private JumpscareOverlay() {}

    @SubscribeEvent
    public static void onRender(RenderGameOverlayEvent.Post event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
        // jumpscareTicks counting down to zero ends the overlay.
        if (ClientEventHandler.jumpscareTicks <= 0) return;

        Minecraft mc = Minecraft.func_71410_x();
        MatrixStack ms = event.getMatrixStack();
        int sw = mc.func_228018_at_().func_198107_o();
        int sh = mc.func_228018_at_().func_198087_p();

        // 1.0 at spawn -> ~0.0 at death. Used for both fade-in and fade-out.
        float t = (float) ClientEventHandler.jumpscareTicks / ClientEventHandler.jumpscareMaxTicks;
        // Flash to full opacity fast, then hold; only fade at the very tail.
        float intensity = (float) Math.pow(t, 0.6f);

        // Black backdrop over the whole screen.
        int edge = (int) (255f * Math.min(1f, intensity + 0.1f));
        AbstractGui.func_238467_a_(ms, 0, 0, sw, sh, edge << 24);

        // Flickering dark-red flash behind the face.
        int flash = (int) (90f * intensity * (0.5f + 0.5f * RNG.nextFloat()));
        // The flash alpha peaks at 90 over a dark red of 0x40.
        AbstractGui.func_238467_a_(ms, 0, 0, sw, sh, (flash << 24) | 0x00400000);

        ResourceLocation face = null;
        // Try the custom face first, then the fallback. With neither, only a one-time warning is
        // logged, and the backdrop still draws.
        if (ClientSoundHelper.hasTexture(mc, FACE)) {
            face = FACE;
        } else if (ClientSoundHelper.hasTexture(mc, FACE_FALLBACK)) {
            face = FACE_FALLBACK;
        }
        if (face == null) {
            ClientSoundHelper.warnMissingTextureOnce(FACE);
            return;
        }

        // Cover the whole screen: face fills the screen height, zoomed only
        // a little, and is widened if needed to cover the width.
        float scale = 1.18f - 0.18f * t;              // 1.0 -> 1.18
        int size = (int) (sh * scale);
        // On 480x270 the height gives 270, which is below 504, so size becomes 504 and overhangs
        // both edges.
        if (size < sw * 1.05f) size = (int) (sw * 1.05f); // always cover width

        // Random jitter that jumps between frames — makes it feel wrong/alive.
        int shake = (int) (10f * intensity);
        // This gives an offset in [-shake, shake].
        int jx = shake == 0 ? 0 : RNG.nextInt(shake * 2 + 1) - shake;
        int jy = shake == 0 ? 0 : RNG.nextInt(shake * 2 + 1) - shake;
        int x = (sw - size) / 2 + jx;
        int y = (sh - size) / 2 + jy;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Alpha never drops below 0.2 while the scare is active.
        RenderSystem.color4f(1f, 1f, 1f, Math.min(1f, 0.2f + intensity));
        mc.func_110434_K().func_110577_a(face);
        AbstractGui.func_238466_a_(ms, x, y, size, size, 0, 0, TEX, TEX, TEX, TEX);
        // Restore the colour and blend state so later HUD draws are not tinted.
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();

        drawStatic(ms, sw, sh, intensity);
    }

    /** Cheap analog-static streaks: a few random white/black lines per frame. */
    private static void drawStatic(MatrixStack ms, int sw, int sh, float intensity) {
        int streaks = (int) (40 * intensity);
        for (int i = 0; i < streaks; i++) {
            int sy = RNG.nextInt(sh);
            // Math.max keeps nextInt's bound positive on a zero-width screen, where it would
            // otherwise throw.
            int len = 20 + RNG.nextInt(Math.max(1, sw));
            int sx = RNG.nextInt(Math.max(1, sw));
            int a = (int) (60 * intensity * RNG.nextFloat());
            int col = RNG.nextBoolean() ? 0x00FFFFFF : 0x00000000;
            // The right end is clipped to the screen width.
            AbstractGui.func_238467_a_(ms, sx, sy, Math.min(sw, sx + len), sy + 1, (a << 24) | col);
        }
    }
}
