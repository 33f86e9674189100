/*
 * Holds the client's effect state as static fields and advances it once per client tick. Packet
 * handlers call the trigger and set methods. Each of these stores a remaining-ticks counter plus a
 * maximum that serves as the denominator for fade ratios. onClientTick counts every timer down
 * toward zero and drives the heartbeat and breathing sounds, while the render hooks and the alpha
 * and factor helpers read the same counters. Fear arrives either as an int percentage or a 0..1
 * fraction and is stored as a 0..1 float, with a separate visual override that takes precedence
 * when set.
 */
package com.draremex.client;

import com.draremex.client.ambient.AmbientEventHistory;
import com.draremex.client.camera.FearScreenShake;
import com.draremex.config.WhispersClientConfig;
import com.draremex.fear.FearVisualTier;
import com.draremex.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.util.MovementInput;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.InputUpdateEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Processes the client-side effect state set by the server packets. All durations are tracked in
 * client ticks; the static fields are read by the HUD/fog renderers and screen-shake logic.
 */
@Mod.EventBusSubscriber(
        modid = "whispers",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class ClientEventHandler {

    /** Logger for client debug output, gated by the debug flags. */
    private static final Logger CLIENT_DEBUG = LogManager.getLogger("WHISPERS");

    /** Remaining ticks of the jumpscare overlay. */
    public static int jumpscareTicks, jumpscareMaxTicks = 1;

    /** Remaining ticks of darkness. */
    public static int darknessTicks, darknessMaxTicks = 1;

    /** Remaining ticks of a peripheral vision trigger and its side. */
    public static int peripheralTicks, peripheralMaxTicks = 1;
    /**
     * 0 draws the peripheral band on the left edge; any other value draws it on the right.
     */
    public static int peripheralSide;

    /**
     * Effective fear as a fraction in 0..1, written by setFear and setFearLevel.
     */
    public static float clientFearLevel;
    /**
     * A negative value means no override, so visualFearLevel falls back to clientFearLevel.
     */
    public static float visualFearLevelOverride = -1F;

    /** Debug flags synced from the server. */
    public static boolean fearHudDebug;
    /**
     * Each flag enables the matching logFog, logAmbient or logShake output.
     */
    public static boolean debugFog;
    public static boolean debugAmbient;
    public static boolean debugShake;

    /** Movement lock set by levitation and blackout packets. */
    public static boolean inputLocked;

    /** Short blink vision block (closing-eye effect). */
    public static int blinkTicks, blinkMaxTicks = 1;

    /** Lingering dread timer. */
    public static int dreadLingerTicks, dreadLingerMaxTicks = 1;

    /** Night title card timer. */
    public static int nightTitleTicks;
    /**
     * The night number shown by the title card, clamped to 1..31.
     */
    public static int nightTitleNight;
    /**
     * Phase lengths in ticks; nightTitleMaxTicks is their sum and nightTitleTicks counts down from
     * it.
     */
    public static int nightTitleFadeIn;
    public static int nightTitleHold;
    public static int nightTitleFadeOut;
    public static int nightTitleMaxTicks;
    public static int clientNightCount;

    /** False chunk fall blackout timer. */
    public static int fcfBlackoutTicks;
    public static int fcfBlackoutMaxTicks;
    public static int fcfBlackoutFadeIn;
    public static int fcfBlackoutFadeOut;

    /**
     * Ticks at full black between the fade-in and fade-out phases; may be zero.
     */
    public static int fcfBlackoutHold;

    /**
     * Tick countdowns between body sounds. They are reset to zero below their fear threshold, so
     * the first sound plays on the next tick after the threshold is crossed.
     */
    private static int heartbeatTimer;
    private static int breathingTimer;

    private ClientEventHandler() {
    }

    /**
     * The remaining time only grows, so a shorter blink cannot cut a running one short. The
     * maximum always takes the new duration, at least 1 so ratios never divide by zero.
     */
    public static void triggerBlink(int durationTicks) {
        blinkTicks = Math.max(blinkTicks, durationTicks);
        blinkMaxTicks = Math.max(1, durationTicks);
    }

    /**
     * Unlike triggerBlink, a new jumpscare replaces any running one outright.
     */
    public static void triggerJumpscare(int durationTicks) {
        jumpscareTicks = durationTicks;
        jumpscareMaxTicks = Math.max(1, durationTicks);
    }

    public static void setDarkness(int durationTicks) {
        darknessTicks = durationTicks;
        darknessMaxTicks = Math.max(1, durationTicks);
    }

    public static void triggerPeripheral(int side, int durationTicks) {
        peripheralSide = side;
        peripheralTicks = durationTicks;
        peripheralMaxTicks = Math.max(1, durationTicks);
    }

    /**
     * Durations below 40 ticks are raised to 40. A new value is kept only when it is longer than
     * what remains, so overlapping sources extend the dread rather than shorten it. The event is
     * recorded even when the timer does not change.
     */
    public static void addDreadLinger(int durationTicks) {
        int clamped = Math.max(40, durationTicks);
        if (dreadLingerTicks < clamped) {
            dreadLingerTicks = clamped;
            dreadLingerMaxTicks = clamped;
        }
        AmbientEventHistory.record("dread");
    }

    /**
     * Returns remaining over total, falling from 1 toward 0; for example 120 ticks left of 480
     * gives 0.25.
     */
    public static float dreadLingerFactor() {
        if (dreadLingerTicks <= 0) {
            return 0F;
        }
        return (float) dreadLingerTicks / Math.max(1, dreadLingerMaxTicks);
    }

    /** Synced visual/effective fear level from the server. */
    public static void setFear(int fear) {
        // Takes an integer percentage, so 75 becomes 0.75; values outside 0..100 are clamped.
        clientFearLevel = MathHelper.func_76131_a(fear / 100F, 0F, 1F);
    }

    /** Synced local effective fear level used by client-only environmental effects. */
    public static void setFearLevel(float fear) {
        // Takes an already normalised fraction and only clamps it.
        clientFearLevel = MathHelper.func_76131_a(fear, 0F, 1F);
    }

    public static void setVisualFearOverride(int fear) {
        // A negative percentage clears the override back to -1; otherwise it is scaled and clamped
        // like setFear.
        visualFearLevelOverride = fear < 0 ? -1F : MathHelper.func_76131_a(fear / 100F, 0F, 1F);
    }

    public static float visualFearLevel() {
        return visualFearLevelOverride >= 0F ? visualFearLevelOverride : clientFearLevel;
    }

    /**
     * Converts the visual fraction back to a rounded percentage, e.g. 0.826 gives 83, kept within
     * 0..100 for the tier lookup and the sound thresholds.
     */
    public static int visualFear() {
        return MathHelper.func_76125_a(Math.round(visualFearLevel() * 100F), 0, 100);
    }

    public static FearVisualTier visualTier() {
        return FearVisualTier.fromValue(visualFear());
    }

    public static void setInputLocked(boolean locked) {
        inputLocked = locked;
    }

    public static void triggerNightTitle(int night) {
        // Clamps the night to 1..31 and reads the config on each trigger. Fade lengths are at
        // least 1 tick, so nightTitleAlpha never divides by zero. This also sets clientNightCount,
        // so a title updates the stored count too.
        nightTitleNight = Math.max(1, Math.min(31, night));
        nightTitleFadeIn = Math.max(1, WhispersClientConfig.CLIENT.nightTitleFadeInTicks.get());
        nightTitleHold = Math.max(0, WhispersClientConfig.CLIENT.nightTitleHoldTicks.get());
        nightTitleFadeOut = Math.max(1, WhispersClientConfig.CLIENT.nightTitleFadeOutTicks.get());
        nightTitleMaxTicks = nightTitleFadeIn + nightTitleHold + nightTitleFadeOut;
        nightTitleTicks = nightTitleMaxTicks;
        clientNightCount = nightTitleNight;
    }

    public static void setClientNightCount(int night) {
        // Same upper bound as the title, but 0 is allowed here.
        clientNightCount = Math.max(0, Math.min(31, night));
    }

    /**
     * Piecewise alpha by elapsed ticks: a linear ramp in, a flat 1 during the hold, then a linear
     * ramp out. With fade-in 20, hold 40 and fade-out 20 the total is 80. At 70 ticks left,
     * elapsed is 10 and alpha is 0.5; at 30 left, elapsed is 50 and alpha is 1; at 10 left,
     * elapsed is 70 and alpha is 1 - 10/20 = 0.5.
     */
    public static float nightTitleAlpha() {
        if (nightTitleTicks <= 0 || nightTitleMaxTicks <= 0) {
            return 0F;
        }

        int elapsed = nightTitleMaxTicks - nightTitleTicks;
        if (elapsed < nightTitleFadeIn) {
            return (float) elapsed / nightTitleFadeIn;
        }
        int holdEnd = nightTitleFadeIn + nightTitleHold;
        if (elapsed < holdEnd) {
            return 1F;
        }
        int fadeElapsed = elapsed - holdEnd;
        return Math.max(0F, 1F - (float) fadeElapsed / nightTitleFadeOut);
    }

    /**
     * Fade lengths are raised to at least 1 tick and the hold to at least 0, so
     * falseChunkFallBlackoutAlpha always has nonzero divisors. Retriggering restarts the full
     * sequence.
     */
    public static void triggerFalseChunkFallBlackout(int holdTicks, int fadeInTicks, int fadeOutTicks) {
        fcfBlackoutHold = Math.max(0, holdTicks);
        fcfBlackoutFadeIn = Math.max(1, fadeInTicks);
        fcfBlackoutFadeOut = Math.max(1, fadeOutTicks);
        fcfBlackoutMaxTicks = fcfBlackoutFadeIn + fcfBlackoutHold + fcfBlackoutFadeOut;
        fcfBlackoutTicks = fcfBlackoutMaxTicks;
    }

    /**
     * Same fade-in, hold, fade-out shape as nightTitleAlpha, using the blackout fields.
     */
    public static float falseChunkFallBlackoutAlpha() {
        if (fcfBlackoutTicks <= 0 || fcfBlackoutMaxTicks <= 0) {
            return 0F;
        }
        int elapsed = fcfBlackoutMaxTicks - fcfBlackoutTicks;
        if (elapsed < fcfBlackoutFadeIn) {
            return (float) elapsed / fcfBlackoutFadeIn;
        }
        int holdEnd = fcfBlackoutFadeIn + fcfBlackoutHold;
        if (elapsed < holdEnd) {
            return 1F;
        }
        int out = elapsed - holdEnd;
        return Math.max(0F, 1F - (float) out / fcfBlackoutFadeOut);
    }

    /** Apply toggles sent from the server; used to gate debug logging. */
    public static void applyDebugSync(boolean fog, boolean ambient, boolean shake) {
        debugFog = fog;
        debugAmbient = ambient;
        debugShake = shake;
    }

    public static void logFog(String message) {
        if (debugFog) {
            CLIENT_DEBUG.info("[WHISPERS][Fog] {}", message);
        }
    }

    public static void logAmbient(String message) {
        if (debugAmbient) {
            CLIENT_DEBUG.info("[WHISPERS][Ambient] {}", message);
        }
    }

    public static void logShake(String message) {
        if (debugShake) {
            CLIENT_DEBUG.info("[WHISPERS][Shake] {}", message);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each timer drops by one per client tick rather than twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.func_147113_T()) {
            return;
        }
        // Each counter stops at zero, so finished effects stay at 0 and the ratios read from them
        // return 0.
        if (jumpscareTicks > 0) {
            jumpscareTicks--;
        }
        if (darknessTicks > 0) {
            darknessTicks--;
        }
        if (peripheralTicks > 0) {
            peripheralTicks--;
        }
        if (blinkTicks > 0) {
            blinkTicks--;
        }
        if (dreadLingerTicks > 0) {
            dreadLingerTicks--;
        }
        if (nightTitleTicks > 0) {
            nightTitleTicks--;
        }
        if (fcfBlackoutTicks > 0) {
            fcfBlackoutTicks--;
        }
        // Audio runs after the countdowns on the same tick.
        updateFearAudio(mc);
    }

    private static void updateFearAudio(Minecraft mc) {
        // No sound plays without the client player entity, since playBodySound places the sound
        // relative to it.
        if (mc.field_71439_g == null) {
            return;
        }
        int fear = visualFear();
        if (fear >= 82) {
            if (--heartbeatTimer <= 0) {
                // The interval shortens as fear rises above 82. Fear 90 gives 420 - 48 = 372 ticks
                // and pitch 0.78 + 8/160 = 0.83; fear 100 gives 312 ticks and pitch about 0.89.
                // Volume steps up at 95.
                heartbeatTimer = Math.max(160, 420 - (fear - 82) * 6);
                float pitch = 0.78F + (fear - 82) / 160F;
                float volume = fear >= 95 ? 0.10F : 0.065F;
                playBodySound(mc, mc.field_71439_g, ModSounds.HEARTBEAT, "heartbeat", volume, pitch);
            }
        } else {
            heartbeatTimer = 0;
        }

        // Breathing adds on top of the heartbeat from 92 upward, at a fixed 520-tick interval.
        if (fear >= 92) {
            if (--breathingTimer <= 0) {
                breathingTimer = 520;
                playBodySound(mc, mc.field_71439_g, ModSounds.BREATHING, "breathing", 0.055F, 0.72F);
            }
        } else {
            breathingTimer = 0;
        }
    }

    private static void playBodySound(Minecraft mc, ClientPlayerEntity player,
                                      RegistryObject<SoundEvent> holder, String id, float volume, float pitch) {
        // Places the sound 0.6 blocks from the player horizontally, along a direction taken from
        // the player's yaw field turned by 180 degrees, and 1.2 blocks above the player's
        // position. It plays as a positioned ambient sound rather than a UI sound.
        double yaw = Math.toRadians(player.field_70177_z + 180.0F);
        double x = player.func_226277_ct_() - Math.sin(yaw) * 0.6D;
        double y = player.func_226278_cu_() + 1.2D;
        double z = player.func_226281_cx_() + Math.cos(yaw) * 0.6D;
        // resolve returns null when the sound or its asset is unavailable, and playLocal then
        // skips playback.
        ClientSoundHelper.playLocal(mc, x, y, z,
                ClientSoundHelper.resolve(mc, holder, id), id,
                SoundCategory.AMBIENT, volume, pitch);
    }

    @SubscribeEvent
    public static void onCameraSetup(EntityViewRenderEvent.CameraSetup event) {
        // Shake strength is fed the rounded visual fear percentage on every camera setup.
        FearScreenShake.apply(event, visualFear());
    }

    /** Freezes all player movement while input is locked. */
    @SubscribeEvent
    public static void onInputUpdate(InputUpdateEvent event) {
        if (!inputLocked) {
            return;
        }
        // Both movement axis values are zeroed and the five boolean flags below are cleared, so no
        // key pressed reaches the player while input is locked.
        MovementInput m = event.getMovementInput();
        m.field_192832_b = 0F;
        m.field_78902_a = 0F;
        m.field_187255_c = false;
        m.field_187256_d = false;
        m.field_187257_e = false;
        m.field_187258_f = false;
        m.field_78901_c = false;
    }

    /** Renders the peripheral-vision dark band over a quarter of the screen. */
    @SubscribeEvent
    public static void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // Draws on the ALL overlay pass, and only while a peripheral timer is running.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL || peripheralTicks <= 0) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        int width = mc.func_228018_at_().func_198107_o();
        int height = mc.func_228018_at_().func_198087_p();
        // Opacity falls with the remaining ticks. At half time, alpha 0.5 gives darkness 55, so
        // color is 0x37000000: black, with that alpha in the top byte.
        float alpha = (float) peripheralTicks / peripheralMaxTicks;
        int darkness = MathHelper.func_76125_a((int) (110 * alpha), 0, 140);
        int color = darkness << 24;
        // The band covers a quarter of the window width on the chosen side.
        int band = width / 4;
        if (peripheralSide == 0) {
            AbstractGui.func_238467_a_(event.getMatrixStack(), 0, 0, band, height, color);
        } else {
            AbstractGui.func_238467_a_(event.getMatrixStack(), width - band, 0, width, height, color);
        }
    }
}
