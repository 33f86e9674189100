/*
 * Drives terrain fog density and fog colour from a blend of fear, time of day, nearby
 * WatcherEntity instances and cave depth. The client tick handler recomputes the costlier world
 * factors (indoors, nearest watcher, cave darkness) every FogSettings.FACTOR_REFRESH_TICKS ticks
 * into static fields. Each fog density event then eases the smoothed factors toward their targets
 * and turns the combined intensity into a capped density. The colour and render-fog handlers only
 * read those smoothed values, so they reflect the latest density event. The shared factors are
 * reset whenever the player or level is missing.
 */
package com.draremex.client;

import com.draremex.client.fog.FogSettings;
import com.draremex.config.WhispersClientConfig;
import com.draremex.entity.WatcherEntity;
import com.draremex.fear.FearVisualTier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.LightType;
import net.minecraft.world.World;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Smooth horror atmosphere fog: grey/black + subtle intensity, never neon or overly thick.
 */
@Mod.EventBusSubscriber(modid = "whispers", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FogHandler {
    /**
     * Smoothed factors, each in 0..1, are eased only in updateSmoothedFactors, so they move once
     * per fog density event rather than once per tick.
     */
    private static float smoothFear;
    private static float smoothNight;
    private static float smoothWatcher;
    private static float smoothIntensity;
    private static boolean indoors;
    /**
     * Holds the indoors value from the previous refresh so the outdoor-to-indoor edge can be
     * detected.
     */
    private static boolean wasIndoors;
    /**
     * Raw factors in 0..1, rewritten on each timed refresh and used as targets for the smoothed
     * copies.
     */
    private static float watcherProximity;
    private static float caveFactor;
    private static float smoothCave;
    /**
     * Counts down once per client tick; zero or below means the next tick refreshes.
     */
    private static int refreshTimer;
    /**
     * Last computed fog values, kept for the debug log line.
     */
    private static float lastDensity;
    private static float lastFogStart;
    private static float lastFogEnd;
    private static int debugLogCooldown;

    private FogHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at the END phase only.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) {
            // Zeroing here means a newly joined world starts with no fog and, with refreshTimer at
            // 0, refreshes on its very first tick.
            resetFogState();
            return;
        }
        // With FACTOR_REFRESH_TICKS = 10, the world scan runs on one tick out of every ten.
        if (--refreshTimer > 0) {
            return;
        }
        refreshTimer = FogSettings.FACTOR_REFRESH_TICKS;
        refreshWorldFactors(mc);
    }

    private static void refreshWorldFactors(Minecraft mc) {
        ClientPlayerEntity player = mc.field_71439_g;
        World level = mc.field_71441_e;
        // Indoors is true when the level check on the block above the player's position returns
        // false.
        boolean nowIndoors = !level.func_226660_f_(player.func_233580_cy_().func_177984_a());
        indoors = nowIndoors;
        watcherProximity = 0.0f;
        // Starting at the scan radius means only watchers strictly closer than it count; the box
        // is a cube, so watchers in its corners beyond the radius are ignored.
        double best = FogSettings.WATCHER_SCAN_RADIUS;
        for (WatcherEntity w : level.func_217357_a(WatcherEntity.class,
                player.func_174813_aQ().func_186662_g(FogSettings.WATCHER_SCAN_RADIUS))) {
            double d = player.func_70032_d(w);
            if (d < best) {
                best = d;
            }
        }
        if (best < FogSettings.WATCHER_SCAN_RADIUS) {
            // Example with a radius of 32: the nearest watcher at 8 blocks gives 1 - 8/32 = 0.75;
            // one at the edge gives near 0.
            watcherProximity = 1.0f - (float) (best / FogSettings.WATCHER_SCAN_RADIUS);
        }
        caveFactor = 0.0f;
        // The cave factor needs the same level check to fail at the player's own position, not the
        // block above.
        if (caveDarknessEnabled() && !level.func_226660_f_(player.func_233580_cy_())) {
            int y = player.func_233580_cy_().func_177956_o();
            int blockLight = level.func_226658_a_(LightType.BLOCK, player.func_233580_cy_());
            // Example: y = 32 and block light 5 give depth (54-32)/44 = 0.5 and dark (10-5)/10 =
            // 0.5, so caveFactor = 0.25; y = 10 in total darkness gives 1.
            if (y < 54 && blockLight < 10) {
                float depth = MathHelper.func_76131_a((54 - y) / 44.0f, 0.0f, 1.0f);
                float dark = MathHelper.func_76131_a((10 - blockLight) / 10.0f, 0.0f, 1.0f);
                caveFactor = depth * dark;
            }
        }
        // On the refresh where the player first goes indoors, intensity jumps part of the way
        // toward its new target instead of waiting for the slower per-frame easing.
        if (nowIndoors && !wasIndoors) {
            float target = targetIntensity(mc);
            smoothIntensity = lerp(smoothIntensity, target, FogSettings.INDOOR_ENTER_LERP);
        }
        wasIndoors = nowIndoors;
    }

    private static float targetFearFactor() {
        return MathHelper.func_76131_a(ClientEventHandler.visualFear() / 100.0f, 0.0f, 1.0f);
    }

    private static float targetNightFactor(Minecraft mc) {
        World level = mc.field_71441_e;
        if (level == null) {
            return 0.0f;
        }
        // Day time wraps every 24000 ticks; the ramp from 12000 to 13000 reaches only 0.45 before
        // the value jumps to 1 at 13000, for example 0.225 at t = 12500.
        long t = level.func_72820_D() % 24000L;
        float r = 0.0f;
        if (t >= 12000L && t < 13000L) {
            r = (t - 12000L) / 1000.0f * 0.45f;
        } else if (t >= 13000L && t < 23000L) {
            r = 1.0f;
        } else if (t >= 23000L && t < 24000L) {
            // Dawn ramps linearly from 1 down to 0, for example 0.5 at t = 23500.
            r = 1.0f - (t - 23000L) / 1000.0f;
        }
        // When this level check is true, THUNDER_BONUS is added, capped at 1.
        if (level.func_72911_I()) {
            r = Math.min(1.0f, r + FogSettings.THUNDER_BONUS);
        }
        float dread = ClientEventHandler.dreadLingerFactor();
        if (dread > 0.0f) {
            // Lingering dread adds up to 0.12 more.
            r = Math.min(1.0f, r + dread * 0.12f);
        }
        return r;
    }

    private static float targetIntensity(Minecraft mc) {
        // Weighted sum of fear, night and watcher proximity before indoor and cave adjustments.
        float raw = targetFearFactor() * FogSettings.FEAR_WEIGHT
                + targetNightFactor(mc) * FogSettings.NIGHT_WEIGHT
                + watcherProximity * FogSettings.WATCHER_WEIGHT;
        // Indoor dampening is skipped once the cave factor exceeds 0.05, so cave fog is not cut by
        // being under a roof.
        if (indoors && caveFactor <= 0.05f) {
            raw *= FogSettings.INDOOR_SCALE;
        }
        raw += caveFactor * FogSettings.CAVE_WEIGHT;
        return MathHelper.func_76131_a(raw, 0.0f, 1.0f);
    }

    private static void updateSmoothedFactors(Minecraft mc) {
        // The rate is per call, so each frame closes a fixed fraction of the gap, and easing is
        // faster at higher frame rates.
        float lerpSpeed = FogSettings.LERP_SPEED;
        smoothFear = lerp(smoothFear, targetFearFactor(), lerpSpeed);
        smoothNight = lerp(smoothNight, targetNightFactor(mc), lerpSpeed);
        smoothWatcher = lerp(smoothWatcher, watcherProximity, lerpSpeed);
        smoothCave = lerp(smoothCave, caveFactor, lerpSpeed);
        smoothIntensity = lerp(smoothIntensity, targetIntensity(mc), lerpSpeed);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private static void resetFogState() {
        smoothFear = 0.0f;
        smoothNight = 0.0f;
        smoothWatcher = 0.0f;
        smoothIntensity = 0.0f;
        indoors = false;
        wasIndoors = false;
        watcherProximity = 0.0f;
        caveFactor = 0.0f;
        smoothCave = 0.0f;
        refreshTimer = 0;
        lastDensity = 0.0f;
    }

    private static boolean fogEnabled() {
        try {
            WhispersClientConfig.Client c = WhispersClientConfig.CLIENT;
            if (c.shaderCompatibilityMode.get()) {
                return false;
            }
            return c.enableHorrorFog.get() && c.atmosphereIntensity.get() > 0.01;
        } catch (Throwable t) {
            // If the config is unreadable, fog defaults to enabled, with fogScale falling back to
            // 1 and cave darkness to enabled.
            return true;
        }
    }

    private static float fogScale() {
        try {
            WhispersClientConfig.Client c = WhispersClientConfig.CLIENT;
            return c.fogIntensityScale.get().floatValue()
                    * c.atmosphereIntensity.get().floatValue();
        } catch (Throwable t) {
            return 1.0f;
        }
    }

    private static boolean caveDarknessEnabled() {
        try {
            return WhispersClientConfig.CLIENT.enableCaveDarkness.get();
        } catch (Throwable t) {
            return true;
        }
    }

    @SubscribeEvent
    public static void onFogDensity(EntityViewRenderEvent.FogDensity event) {
        // Only terrain fog is changed; other fog types keep vanilla values.
        if (event.getType() != FogRenderer.FogType.FOG_TERRAIN) {
            return;
        }
        if (!fogEnabled()) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) {
            return;
        }

        // Smoothing happens here, so the colour and render handlers see values from this event.
        updateSmoothedFactors(mc);

        // Near-zero intensity leaves vanilla density untouched and records 0 for the log.
        if (smoothIntensity <= 0.01f) {
            lastDensity = 0.0f;
            return;
        }

        FearVisualTier tier = ClientEventHandler.visualTier();
        float tierMul = 1.0f;
        if (tier == FearVisualTier.PANIC) {
            tierMul = FogSettings.TIER_PANIC_DENSITY;
        } else if (tier == FearVisualTier.TERRIFIED) {
            tierMul = FogSettings.TIER_TERRIFIED_DENSITY;
        }

        // Tier multipliers apply only for PANIC and TERRIFIED; for example BASE 0.01, RANGE 0.04
        // and intensity 0.5 give 0.03 before tier and config scale, then DENSITY_MAX caps it.
        float density = (FogSettings.DENSITY_BASE + FogSettings.DENSITY_RANGE * smoothIntensity) * tierMul * fogScale();
        lastDensity = Math.min(FogSettings.DENSITY_MAX, density);
        event.setDensity(lastDensity);
        // Forge applies the density set on this event only when the event is cancelled.
        event.setCanceled(true);

        maybeLogFog(mc, tier);
    }

    @SubscribeEvent
    public static void onRenderFog(EntityViewRenderEvent.RenderFogEvent event) {
        if (event.getType() != FogRenderer.FogType.FOG_TERRAIN) {
            return;
        }
        float far = event.getFarPlaneDistance();
        // Example: far plane 192 with a pull of 0.25 gives fog end 144 and start 17.28; these
        // values feed only the debug log.
        float pull = FogSettings.FAR_PLANE_PULL_MAX * smoothIntensity;
        lastFogEnd = far * (1.0f - pull);
        lastFogStart = lastFogEnd * 0.12f;
    }

    @SubscribeEvent
    public static void onFogColors(EntityViewRenderEvent.FogColors event) {
        // The colour shift is skipped for faint fog, using a slightly higher threshold than
        // density.
        if (!fogEnabled() || smoothIntensity <= 0.02f) {
            return;
        }
        FearVisualTier tier = ClientEventHandler.visualTier();
        float fear = smoothFear;
        float intensity = smoothIntensity;

        float r = event.getRed();
        float g = event.getGreen();
        float b = event.getBlue();

        // Weighted luminance; blending each channel toward it by desat greys the colour.
        float lum = 0.30f * r + 0.59f * g + 0.11f * b;
        // Example: intensity 0.5 and fear 0.5 give desat 0.21 and darken 0.84, unless
        // DESATURATE_MAX or DARKEN_MAX is lower.
        float desat = Math.min(FogSettings.DESATURATE_MAX, intensity * 0.30f + fear * 0.12f);
        r += (lum - r) * desat;
        g += (lum - g) * desat;
        b += (lum - b) * desat;

        float darken = 1.0f - Math.min(FogSettings.DARKEN_MAX, intensity * 0.22f + fear * 0.10f);
        r *= darken;
        g *= darken;
        b *= darken;

        if (tier.atLeast(FearVisualTier.TERRIFIED)) {
            // The cold shift removes more red than green and more green than blue, tinting toward
            // blue-grey.
            float cold = (tier == FearVisualTier.PANIC ? FogSettings.COLD_SHIFT_PANIC : FogSettings.COLD_SHIFT_TERRIFIED) * intensity;
            r = Math.max(0.0f, r - cold * 0.55f);
            g = Math.max(0.0f, g - cold * 0.25f);
            b = Math.max(0.0f, b - cold * 0.10f);
        }

        if (tier == FearVisualTier.PANIC) {
            // PANIC adds red and pulls green and blue down on top of the cold shift.
            float red = FogSettings.RED_CORRUPT_PANIC * intensity;
            r = Math.min(1.0f, r + red);
            g = Math.max(0.0f, g - red * 0.35f);
            b = Math.max(0.0f, b - red * 0.55f);
        }

        event.setRed(MathHelper.func_76131_a(r, 0.0f, 1.0f));
        event.setGreen(MathHelper.func_76131_a(g, 0.0f, 1.0f));
        event.setBlue(MathHelper.func_76131_a(b, 0.0f, 1.0f));
    }

    private static void maybeLogFog(Minecraft mc, FearVisualTier tier) {
        if (!ClientEventHandler.debugFog) {
            return;
        }
        // Logs at most once per 40 density events while debugFog is set.
        if (--debugLogCooldown > 0) {
            return;
        }
        debugLogCooldown = 40;
        ClientEventHandler.logFog(String.format(
                "density=%.4f start=%.1f end=%.1f tier=%s fear=%d night=%.2f watcher=%.2f indoor=%s",
                lastDensity,
                lastFogStart,
                lastFogEnd,
                tier.name(),
                ClientEventHandler.visualFear(),
                smoothNight,
                smoothWatcher,
                indoors));
    }
}
