package com.draremex.client.overlay;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.draremex.client.ClientEventHandler;
import com.draremex.fear.FearVisualTier;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Minimalist "fear vein" meter — a single red spine above the hotbar
 * with angular branches that multiply as fear grows. No numbers: the
 * player must FEEL the rising fear instead of reading a percentage.
 *
 * Driven by visualFear().
 */
@Mod.EventBusSubscriber(modid = "whispers", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FearHudOverlay {

    /** Branch layout, reseeded from fear and a slow clock so it stays stable while fear is stable. */
    private static final Random LAYOUT = new Random();
    /** Separate stream for flicker so it isn't tied to the layout seed. */
    private static final Random FLICKER = new Random();

    /** Distance above the bottom of the screen the meter sits, in GUI pixels. */
    private static final int HOTBAR_OFFSET = 34;

    private FearHudOverlay() {}

    @SubscribeEvent
    public static void onRender(RenderGameOverlayEvent.Post event) {
        // Draw once per frame, on the ALL pass only.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
        Minecraft mc = Minecraft.func_71410_x();
        // There is nothing to show without a player, and the settings flag also suppresses the
        // meter.
        if (mc.field_71439_g == null || mc.field_71474_y.field_74319_N) return;

        // Clamping keeps intensity in 0..1 and the tier lookup inside the known range.
        int fear = MathHelper.func_76125_a(ClientEventHandler.visualFear(), 0, 100);
        FearVisualTier tier = FearVisualTier.fromValue(fear);
        int w = mc.func_228018_at_().func_198107_o();
        int h = mc.func_228018_at_().func_198087_p();
        MatrixStack ms = event.getMatrixStack();

        // Seconds wrap every 120 s, which keeps the float small enough for sin() to stay precise.
        // The pulse phase jumps once at each wrap.
        float time = (System.currentTimeMillis() % 120_000L) / 1000f;

        drawVeinMeter(ms, w, h, fear, tier, time);

        if (ClientEventHandler.fearHudDebug) {
            drawDebugOverlay(ms, mc, w, fear, tier);
        }
    }

    /**
     * Draws the vein: spine + branches + tier effects. Everything scales
     * with progress inside the current tier.
     */
    private static void drawVeinMeter(MatrixStack ms, int w, int h, int fear,
                                      FearVisualTier tier, float time) {
        float tierT = tierProgress(fear, tier);
        int cx = w / 2;
        int baseY = h - HOTBAR_OFFSET;

        // ---- Effect liveliness ----
        float pulse = pulseFactor(tier, tierT, time);          // heartbeat throb
        float flicker = flickerFactor(tier, time);             // primary glitch
        int jitterY = jitterY(tier, time);                     // panic shake

        int baseAlpha = baseAlpha(tier, tierT, pulse, flicker);
        // Alpha of 2 or less is effectively invisible, so nothing is drawn.
        if (baseAlpha <= 2) return;

        // Spine half-width grows with fear, as a fraction of the screen
        // so it keeps scaling on any resolution.
        float intensity = fear / 100f;
        int halfWidth = spineHalfWidth(tier, tierT, w, intensity);

        int y = baseY + jitterY;

        // ---- Dark backing (UNEASY+) ----
        if (tier.atLeast(FearVisualTier.UNEASY)) {
            // At baseAlpha 100 the backing is 35; it never exceeds 60.
            int glow = (int) (baseAlpha * 0.35f);
            glow = MathHelper.func_76125_a(glow, 0, 60);
            AbstractGui.func_238467_a_(ms, cx - halfWidth - 1, y - 2, cx + halfWidth + 2, y + 3,
                    argb(glow, 0, 0, 0));
        }

        // ---- Terror flush (TERRIFIED+) ----
        if (tier.atLeast(FearVisualTier.TERRIFIED)) {
            int flush = (int) (baseAlpha * 0.22f * pulse);
            AbstractGui.func_238467_a_(ms, cx - halfWidth, y - 2, cx + halfWidth, y + 3,
                    argb(flush, 180, 0, 0));
        }

        // ---- Spine ----
        int spineColor = argb(baseAlpha, 200, 12, 12);
        drawHLine(ms, cx - halfWidth, cx + halfWidth, y, spineColor);

        // Inner second stroke from SHAKEN on for an organic feel.
        if (tier.atLeast(FearVisualTier.SHAKEN)) {
            int innerA = (int) (baseAlpha * (0.45f + 0.25f * tierT));
            int innerW = (int) (halfWidth * (0.55f + 0.2f * tierT));
            drawHLine(ms, cx - innerW, cx + innerW, y + 1, argb(innerA, 150, 0, 0));
        }

        // ---- Branches ----
        int branchCount = branchCount(tier, tierT);
        // time * 0.2 truncates to a step that changes every 5 s, so the layout re-rolls only then
        // or when fear changes. The shift by 8 keeps the time bits clear of fear, which fits in 7
        // bits.
        long layoutSeed = 0xFEA4_0000L ^ fear ^ (((long) (time * 0.2f)) << 8);
        // Every LAYOUT draw after this must happen in the same order each frame, or branches jump
        // between frames. drawBranch also draws from LAYOUT for forks.
        LAYOUT.setSeed(layoutSeed);

        for (int i = 0; i < branchCount; i++) {
            float t = LAYOUT.nextFloat();
            // t in [0,1) places the anchor in [cx - halfWidth, cx + halfWidth).
            int anchorX = cx + (int) ((t - 0.5f) * 2f * halfWidth);
            boolean growUp = LAYOUT.nextBoolean();
            int length = branchLength(tier, tierT, LAYOUT);
            // Slight diagonal drift -> angular "vein" look.
            int drift = (LAYOUT.nextInt(3) - 1);
            // Per-branch independent alpha makes the field feel alive.
            int branchA = (int) (baseAlpha * (0.4f + 0.45f * LAYOUT.nextFloat()) * flicker);
            if (branchA <= 0) continue;
            int branchColor = argb(branchA, 175, 0, 0);
            drawBranch(ms, anchorX, y, growUp, length, drift, branchColor, tier, time, i);
        }

        // ---- Panic: falling drip streaks ----
        if (tier == FearVisualTier.PANIC) drawPanicDrips(ms, cx, y, halfWidth, baseAlpha, flicker, layoutSeed ^ 0x9E37L);
    }

    /** Draws one jagged branch from a spine point and occasionally forks. */
    private static void drawBranch(MatrixStack ms, int x, int spineY, boolean up, int length,
                                   int drift, int color, FearVisualTier tier, float time, int index) {
        // PANIC branches wobble slightly.
        int wobble = 0;
        if (tier == FearVisualTier.PANIC) {
            // This cycles -1, 0, 1. Adding index offsets the phase so branches do not wobble in
            // step.
            wobble = (int) (time * 24f + index) % 3 - 1;
        }
        // Wobble can shrink a length of 1 to 0, so keep at least one pixel.
        length = Math.max(1, length + wobble);

        // An upward branch ends on the spine row. A downward one starts one row below it so it
        // does not overdraw the spine.
        int y1 = up ? spineY - length : spineY + 1;
        int y2 = up ? spineY : spineY + 1 + length;
        drawVLine(ms, x, y1, y2, color);

        // Short branches get no drift stub, which would read as a blob.
        if (length >= 3 && drift != 0) {
            int endY = up ? y1 : y2 - 1;
            int ex = x + drift;
            drawHLine(ms, Math.min(x, ex), Math.max(x, ex) + 1, endY,
                    argb(alphaOf(color) / 2, 140, 0, 0));
        }

        // TERRIFIED branches also fork halfway along their length.
        if (tier.atLeast(FearVisualTier.TERRIFIED) && length >= 4) {
            int forkY = up ? (y1 + length / 2) : (y2 - length / 2);
            // These draws come from the same seeded stream, so forks shift later branches' values.
            // This stays stable because the order is fixed.
            int forkLen = 1 + LAYOUT.nextInt(3);
            int forkDir = LAYOUT.nextBoolean() ? 1 : -1;
            drawHLine(ms, x, x + forkDir * forkLen, forkY,
                    argb(alphaOf(color) / 3, 120, 0, 0));
        }
    }

    /** Sharp red streaks dropping from the spine at PANIC. */
    private static void drawPanicDrips(MatrixStack ms, int cx, int spineY, int halfWidth,
                                       int baseAlpha, float flicker, long seed) {
        // Reseeding makes the drips independent of how many draws the branches consumed.
        LAYOUT.setSeed(seed);
        // This gives 3..6 drips, each 2..6 px long.
        int drips = 3 + LAYOUT.nextInt(4);
        for (int i = 0; i < drips; i++) {
            int x = cx + (int) ((LAYOUT.nextFloat() - 0.5f) * 2f * halfWidth);
            int len = 2 + LAYOUT.nextInt(5);
            int a = (int) (baseAlpha * 0.45f * flicker);
            drawVLine(ms, x, spineY + 2, spineY + 2 + len, argb(a, 130, 0, 0));
        }
    }

    // =================== Effect helpers ===================

    /** 0..1 progress within a tier band. */
    private static float tierProgress(int fear, FearVisualTier tier) {
        int span = tier.max - tier.min;
        // A band with no span would divide by zero, so it counts as fully progressed.
        if (span <= 0) return 1f;
        // For a band of 40..60, fear 50 gives 0.5.
        return MathHelper.func_76131_a((float) (fear - tier.min) / span, 0f, 1f);
    }

    /**
     * Base alpha for the spine: a calm floor grows steeply to a near-max
     * crest at PANIC. Modulated by the live pulse/flicker so the line
     * itself breathes.
     */
    private static int baseAlpha(FearVisualTier tier, float tierT, float pulse, float flicker) {
        switch (tier) {
            case CALM:
                return (int) (4 + 10 * tierT);            // a faint whisper at the floor
            case UNEASY:
                return (int) ((16 + 28 * tierT) * flicker);
            case SHAKEN:
                return (int) ((42 + 55 * tierT) * flicker);
            case TERRIFIED:
                return (int) ((95 + 60 * tierT) * pulse * flicker);
            case PANIC:
            default:
                // The peak is 230 × pulse × flicker, and both factors are at most 1.0, so the
                // value stays under 255 before argb clamps it.
                return (int) ((140 + 90 * tierT) * pulse * flicker);
        }
    }

    /** Half-width of the spine, scaled to screen for resolution-independence. */
    private static int spineHalfWidth(FearVisualTier tier, float tierT, int screenWidth, float intensity) {
        // Fallback by absolute intensity for any tier without its own band.
        float fraction = 0.06f + 0.18f * intensity;
        switch (tier) {
            case CALM:
                fraction = 0.04f + 0.04f * tierT;
                break;
            case UNEASY:
                fraction = 0.06f + 0.08f * tierT;
                break;
            case SHAKEN:
                fraction = 0.10f + 0.10f * tierT;
                break;
            case TERRIFIED:
                fraction = 0.14f + 0.12f * tierT;
                break;
            case PANIC:
                fraction = 0.18f + 0.14f * tierT;
                break;
            default:
                break;
        }
        // There is a 4 px floor for tiny screens. On a 320-wide screen, CALM at tierT 0 gives 320
        // × 0.04 = 12.
        return Math.max(4, (int) (screenWidth * fraction));
    }

    /** Number of branches: 0..1 at CALM, up to 20 at PANIC. */
    private static int branchCount(FearVisualTier tier, float tierT) {
        switch (tier) {
            case CALM:
                return tierT > 0.5f ? 1 : 0;              // a single hint at the crest
            case UNEASY:
                return 2 + (int) (tierT * 3);             // 2..5
            case SHAKEN:
                return 5 + (int) (tierT * 5);             // 5..10
            case TERRIFIED:
                return 9 + (int) (tierT * 6);             // 9..15
            case PANIC:
                return 12 + (int) (tierT * 8);            // 12..20
            default:
                return 0;
        }
    }

    private static int branchLength(FearVisualTier tier, float tierT, Random rng) {
        int base;
        switch (tier) {
            case CALM: base = 1; break;
            case UNEASY: base = 2; break;
            case SHAKEN: base = 3; break;
            case TERRIFIED: base = 4; break;
            case PANIC:
            default: base = 5; break;
        }
        // variance ranges 2..8, so nextInt always gets a positive bound. At PANIC with tierT 1 the
        // length is 5..12.
        int variance = 2 + (int) (tierT * 6);
        return base + rng.nextInt(variance);
    }

    /** TERRIFIED+ breathing/heartbeat throb; returns 1.0 below the threshold. */
    private static float pulseFactor(FearVisualTier tier, float tierT, float time) {
        if (!tier.atLeast(FearVisualTier.TERRIFIED)) return 1f;
        // Throb gets faster as progress within the tier climbs.
        float speed = 1.8f + 2.2f * tierT;
        // The range is 0.44..1.0, and speed is in radians per second.
        return 0.72f + 0.28f * (float) Math.sin(time * speed);
    }

    /**
     * Quick brightness dips at PANIC. Uses a dedicated RNG so it stays
     * lively across frames; only at the very top tier.
     */
    private static float flickerFactor(FearVisualTier tier, float time) {
        if (!tier.atLeast(FearVisualTier.PANIC)) return 1f;
        // About 10% of frames dip to 0.35..0.6; the rest shimmer between 0.70 and 1.0.
        if (FLICKER.nextFloat() < 0.10f) {
            return 0.35f + FLICKER.nextFloat() * 0.25f;       // brief brownout
        }
        return 0.85f + 0.15f * (float) Math.sin(time * 17f);  // high-frequency shimmer
    }

    /** Vertical jitter, PANIC-only. ±1 px keeps it readable. */
    private static int jitterY(FearVisualTier tier, float time) {
        if (tier != FearVisualTier.PANIC) return 0;
        // Steps through -1, 0, 1 about 28 times per second.
        return (int) (time * 28f) % 3 - 1;
    }

    // =================== Debug overlay ===================

    /** Compact readout of the live values when ClientEventHandler.fearHudDebug is on. */
    private static void drawDebugOverlay(MatrixStack ms, Minecraft mc, int w, int visualFear,
                                          FearVisualTier tier) {
        FontRenderer fr = mc.field_71466_p;
        // This value is unclamped, so it differs from visualFear only when the synced value falls
        // outside 0..100.
        int syncFear = ClientEventHandler.visualFear();
        // A negative override means none is active.
        String override = ClientEventHandler.visualFearLevelOverride >= 0f
                ? String.format("%.3f", ClientEventHandler.visualFearLevelOverride) : "off";

        String l1 = String.format("FEAR visual=%d tier=%s level=%.3f",
                visualFear, tier.name(), ClientEventHandler.visualFearLevel());
        String l2 = String.format("sync=%d override=%s", syncFear, override);

        // lh is the font's line height
        int x = 4, y = 4, lh = 9;
        int pad = 2;
        int boxW = Math.max(fr.func_78256_a(l1), fr.func_78256_a(l2)) + pad * 2;
        int boxH = lh * 2 + pad * 2;
        AbstractGui.func_238467_a_(ms, x, y, x + boxW, y + boxH, argb(140, 0, 0, 0));
        fr.func_238405_a_(ms, l1, x + pad, y + pad, 0xFFFF6666);
        fr.func_238405_a_(ms, l2, x + pad, y + pad + lh, 0xFFAAAAAA);
    }

    // =================== Drawing primitives ===================

    private static void drawHLine(MatrixStack ms, int x1, int x2, int y, int color) {
        if (x2 < x1) { int t = x1; x1 = x2; x2 = t; }
        // x2 is inclusive here, but the fill's right edge is exclusive, so one is added.
        AbstractGui.func_238467_a_(ms, x1, y, x2 + 1, y + 1, color);
    }

    private static void drawVLine(MatrixStack ms, int x, int y1, int y2, int color) {
        if (y2 < y1) { int t = y1; y1 = y2; y2 = t; }
        // Same inclusive-to-exclusive adjustment on y2.
        AbstractGui.func_238467_a_(ms, x, y1, x + 1, y2 + 1, color);
    }

    private static int alphaOf(int argb) {
        // The unsigned shift keeps the sign bit from smearing into the result.
        return (argb >>> 24) & 0xFF;
    }

    private static int argb(int a, int r, int g, int b) {
        a = MathHelper.func_76125_a(a, 0, 255);
        // Only alpha is clamped, so callers must pass r, g and b in 0..255.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
