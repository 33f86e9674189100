/*
 * Speeds up or slows down a world's day-night clock on each tick. The value multiplier - 1 is
 * accumulated in the world's NightSavedData, and the clock steps one tick forward or back each
 * time the accumulator crosses ±1. Multipliers come from config unless setRuntimePacing installs
 * overrides. Those overrides are static, so they hold for every world ticked here until
 * resetRuntimePacing. Both values are clamped to the configured bounds, and sunset and sunrise
 * blend linearly between them.
 */
package com.draremex.time;

import com.draremex.config.WhispersConfig;
import com.draremex.nightsystem.NightSavedData;

import java.util.Locale;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.world.server.ServerWorld;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class TimePacingManager {
    private static final Logger LOG = LogManager.getLogger("WHISPERS");

    /**
     * Null means no override and the config value is used.
     */
    private static Double runtimeDayMultiplier;
    private static Double runtimeNightMultiplier;
    /**
     * Cleared by set and reset so that the next tick logs the new multiplier.
     */
    private static WorldTimePhase lastLoggedPhase;
    private static boolean startupLogged;

    private TimePacingManager() {
    }

    public static void onWorldTick(ServerWorld world) {
        if (!WhispersConfig.SERVER.enableCustomTimePacing.get()) {
            return;
        }
        // Pacing halts entirely while any player in this world sleeps.
        if (WhispersConfig.SERVER.pauseTimePacingDuringSleep.get() && anyPlayerSleeping(world)) {
            return;
        }
        logStartupOnce();

        NightSavedData data = NightSavedData.get(world);
        long dayTime = world.func_72820_D();
        long phaseTime = WorldTimePhase.normalize(dayTime % 24000L);
        WorldTimePhase phase = WorldTimePhase.fromPhaseTime(phaseTime);
        double multiplier = multiplierFor(phase, phaseTime);

        if (phase != lastLoggedPhase) {
            LOG.info("[WHISPERS] TimePacing phase={} multiplier={}",
                    phase.name(), formatMultiplier(multiplier));
            lastLoggedPhase = phase;
        }

        // A day multiplier of 2 adds 1 per tick, giving one extra step. A night multiplier of 0.5
        // subtracts 0.5, so every second tick the clock goes back one tick and night runs at half
        // speed.
        data.addTimeAccumulator(multiplier - 1.0D);

        // The phase is recomputed after each step, so forward stepping stops at 11900 in DAY or on
        // entering NIGHT. Any remaining accumulator carries over to later ticks.
        while (data.getTimeAccumulator() >= 1.0D && phase.canSpeedUp(phaseTime)) {
            world.func_241114_a_(dayTime + 1L);
            dayTime++;
            phaseTime = WorldTimePhase.normalize(dayTime % 24000L);
            phase = WorldTimePhase.fromPhaseTime(phaseTime);
            data.addTimeAccumulator(-1.0D);
        }

        // Backward steps happen only within NIGHT from 13100 to 22900, so they never push the
        // clock back out of night.
        while (data.getTimeAccumulator() <= -1.0D && phase.canSlowDown(phaseTime)) {
            world.func_241114_a_(dayTime - 1L);
            dayTime--;
            phaseTime = WorldTimePhase.normalize(dayTime % 24000L);
            phase = WorldTimePhase.fromPhaseTime(phaseTime);
            data.addTimeAccumulator(1.0D);
        }
    }

    public static double currentMultiplier(ServerWorld world) {
        long phaseTime = WorldTimePhase.normalize(world.func_72820_D() % 24000L);
        return multiplierFor(WorldTimePhase.fromPhaseTime(phaseTime), phaseTime);
    }

    public static WorldTimePhase currentPhase(ServerWorld world) {
        return WorldTimePhase.fromPhaseTime(world.func_72820_D() % 24000L);
    }

    public static double effectiveDayMultiplier() {
        return clamp(runtimeDayMultiplier != null ? runtimeDayMultiplier : WhispersConfig.SERVER.dayTimeMultiplier.get());
    }

    public static double effectiveNightMultiplier() {
        return clamp(runtimeNightMultiplier != null ? runtimeNightMultiplier : WhispersConfig.SERVER.nightTimeMultiplier.get());
    }

    /**
     * Values are clamped here and again on every read, so later changes to the configured bounds
     * still apply.
     */
    public static void setRuntimePacing(double dayMultiplier, double nightMultiplier) {
        runtimeDayMultiplier = clamp(dayMultiplier);
        runtimeNightMultiplier = clamp(nightMultiplier);
        lastLoggedPhase = null;
        LOG.info("[WHISPERS] TimePacing runtime set dayMultiplier={} nightMultiplier={}",
                formatMultiplier(runtimeDayMultiplier), formatMultiplier(runtimeNightMultiplier));
    }

    public static void resetRuntimePacing() {
        runtimeDayMultiplier = null;
        runtimeNightMultiplier = null;
        lastLoggedPhase = null;
        LOG.info("[WHISPERS] TimePacing runtime reset to config defaults dayMultiplier={} nightMultiplier={}",
                formatMultiplier(WhispersConfig.SERVER.dayTimeMultiplier.get()),
                formatMultiplier(WhispersConfig.SERVER.nightTimeMultiplier.get()));
    }

    public static boolean isRuntimeOverrideActive() {
        return runtimeDayMultiplier != null || runtimeNightMultiplier != null;
    }

    private static double multiplierFor(WorldTimePhase phase, long phaseTime) {
        double day = effectiveDayMultiplier();
        double night = effectiveNightMultiplier();
        switch (phase) {
            case DAY:
                return day;
            case NIGHT:
                return night;
            case SUNSET:
                // With day 2 and night 0.5, phaseTime 12500 gives blend 0.5 and a multiplier of
                // 1.25.
                return lerp(day, night, phase.blend(phaseTime));
            case SUNRISE:
                return lerp(night, day, phase.blend(phaseTime));
            default:
                return 1.0D;
        }
    }

    private static double lerp(double from, double to, float t) {
        return from + (to - from) * Math.max(0.0F, Math.min(1.0F, t));
    }

    private static double clamp(double value) {
        double min = WhispersConfig.SERVER.minTimeMultiplier.get();
        double max = WhispersConfig.SERVER.maxTimeMultiplier.get();
        // With min 0.1 and max 10, 20 becomes 10 and 0 becomes 0.1.
        return Math.max(min, Math.min(max, value));
    }

    private static boolean anyPlayerSleeping(ServerWorld world) {
        for (ServerPlayerEntity player : world.func_217369_A()) {
            if (player.func_70608_bn()) {
                return true;
            }
        }
        return false;
    }

    private static void logStartupOnce() {
        if (startupLogged) {
            return;
        }
        startupLogged = true;
        // Logs the configured values, not any runtime override.
        LOG.info("[WHISPERS] TimePacing enabled dayMultiplier={} nightMultiplier={}",
                formatMultiplier(WhispersConfig.SERVER.dayTimeMultiplier.get()),
                formatMultiplier(WhispersConfig.SERVER.nightTimeMultiplier.get()));
    }

    private static String formatMultiplier(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
