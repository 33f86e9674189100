/*
 * Each call of tick lets one player's fear fall one step toward zero. It first counts down any
 * aftermath block set by a major gain and keeps the player's day-phase start tick in step with the
 * night state. It then waits out a configured delay after night ends. After that it lowers the
 * level by a configured rate, scaled by weather, depth and home lighting. A positive minimum floor
 * slows the last stretch of decay instead of stopping it, and the client is synced only when the
 * change is large enough to show.
 */
package com.draremex.fear;

import com.draremex.config.WhispersConfig;
import com.draremex.home.HomeSafe;
import com.draremex.time.WorldTimePhase;

import java.util.Locale;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.LightType;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class FearLevelController {
    private static final Logger LOG = LogManager.getLogger("WHISPERS");
    private static final float LOG_EPSILON = 0.0008F;
    private static final float DEFAULT_DAY_DECAY_PER_TICK = 0.000006F;
    private static final float DEFAULT_NIGHT_DECAY_PER_TICK = 0.000001F;
    private static final float DEFAULT_DAY_DECAY_MULT = 0.20F;
    private static final float DEFAULT_NIGHT_DECAY_MULT = 0.02F;
    private static final int DEFAULT_DAY_DECAY_DELAY = 2400;

    private FearLevelController() {
    }

    public static void tick(ServerWorld world, ServerPlayerEntity player) {
        // Only the logical server decays fear; client-side worlds are skipped.
        if (world == null || player == null || player.field_70170_p.field_72995_K) return;

        if (!WhispersConfig.SERVER.enableMod.get()) return;

        long now = world.func_82737_E();
        // Day time is reduced to the 0..23999 day cycle before the night check.
        long phaseTime = WorldTimePhase.normalize(world.func_72820_D() % 24000L);
        boolean inWhispersNight = WorldTimePhase.isWhispersNight(phaseTime);

        player.getCapability(FearCapability.FEAR).ifPresent(data -> {
            // While an aftermath block is active, each call only counts it down by one, so both
            // day-phase tracking and decay wait until it reaches 0.
            if (data.getAftermathBlockedTicks() > 0) {
                data.setAftermathBlockedTicks(data.getAftermathBlockedTicks() - 1);
                return;
            }

            // The tick is recorded the first time a call sees day and cleared back to -1 at night,
            // so the day delay counts from the first non-night call.
            if (!inWhispersNight && data.getDayPhaseEnterTick() < 0L) {
                data.setDayPhaseEnterTick(now);
            } else if (inWhispersNight && data.getDayPhaseEnterTick() >= 0L) {
                data.setDayPhaseEnterTick(-1L);
            }

            float before = data.getFearLevel();
            int beforeFear = data.getFear();
            // Levels at or below 0.0001 are treated as zero and left alone.
            if (before <= 0.0001F) return;

            float decayPerTick;
            String phaseLabel;
            if (inWhispersNight) {
                decayPerTick = configFloat(WhispersConfig.SERVER.nightFearDecayPerTick, DEFAULT_NIGHT_DECAY_PER_TICK);
                phaseLabel = "NIGHT";
            } else {
                long delay = configInt(WhispersConfig.SERVER.dayFearDecayDelayTicks, DEFAULT_DAY_DECAY_DELAY);
                // With the default 2400-tick delay, a day phase entered at tick 10000 allows decay
                // from tick 12400 on.
                if (data.getDayPhaseEnterTick() >= 0L && now - data.getDayPhaseEnterTick() < delay) return;
                decayPerTick = configFloat(WhispersConfig.SERVER.dayFearDecayPerTick, DEFAULT_DAY_DECAY_PER_TICK);
                phaseLabel = "DAY";
            }

            // With the defaults in daytime, 0.000006 × 0.20 gives 0.0000012 per tick before the
            // weather and place factors are applied.
            decayPerTick *= decayMultiplier(world, player, inWhispersNight);
            if (decayPerTick <= 0.0F) return;

            float floor = data.getMinimumFearFloor();
            float next = Math.max(floor, before - decayPerTick);
            // In the normal case the level drops to next. When the drop would land on a positive
            // floor, the floor itself is lowered by half the step and the level is set to the old
            // floor value, so the level then follows the floor down at half speed. For example,
            // with a step of 0.001, level 0.15 and floor 0.15 give floor 0.1495 and level 0.15;
            // the next call gives level 0.1495 and floor 0.149.
            if (next >= floor + 0.0001F || floor <= 0.0F) {
                data.setFearLevel(next);
            } else {
                data.setMinimumFearFloor(Math.max(0.0F, floor - decayPerTick * 0.5F));
                data.setFearLevel(next);
            }

            float after = data.getFearLevel();
            // Logging and syncing run only when the level fell by at least 0.0008 or the rounded
            // percent changed, so slow decay does not send a packet on every tick.
            if (before - after >= LOG_EPSILON || beforeFear != data.getFear()) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("[WHISPERS] Fear decay phase={} amount={} level={}",
                            phaseLabel,
                            format(before - after),
                            format(after));
                }
                FearManager.sync(player, world);
            }
        });
    }

    /**
     * The phase multiplier is scaled by 0.35 in rain or thunder, by 0.5 below Y 50, and by 0.25
     * inside a learned home with block light under 4. All three together in daytime give 0.20 ×
     * 0.35 × 0.5 × 0.25 = 0.00875.
     */
    private static float decayMultiplier(ServerWorld world, ServerPlayerEntity player, boolean inNight) {
        float mult = inNight
                ? configFloat(WhispersConfig.SERVER.nightFearDecayMultiplier, DEFAULT_NIGHT_DECAY_MULT)
                : configFloat(WhispersConfig.SERVER.dayFearDecayMultiplier, DEFAULT_DAY_DECAY_MULT);

        // If a check throws, it is caught and the factors applied before it are kept.
        try {
            if (world != null && player != null) {
                if (world.func_72896_J() || world.func_72911_I()) mult *= 0.35F;

                BlockPos feet = player.func_233580_cy_();
                if (feet == null) return mult;
                if (feet.func_177956_o() < 50) mult *= 0.5F;

                if (HomeSafe.isPlayerInLearnedHome(world, player, feet)) {
                    int light = world.func_226658_a_(LightType.BLOCK, feet);
                    if (light < 4) mult *= 0.25F;
                }
            }
        } catch (Throwable t) {
            LOG.warn("[WHISPERS] Fear decay multiplier safe fallback player={}", player.func_200200_C_().getString());
        }
        return mult;
    }

    /**
     * A missing, null or throwing config value falls back to the given default; only a throw logs
     * a warning.
     */
    private static float configFloat(ForgeConfigSpec.DoubleValue value, float defaultValue) {
        try {
            if (value == null) return defaultValue;
            Double raw = value.get();
            return raw == null ? defaultValue : raw.floatValue();
        } catch (Throwable t) {
            LOG.warn("[WHISPERS] FearLevelController safe default used reason=config_double");
            return defaultValue;
        }
    }

    private static int configInt(ForgeConfigSpec.IntValue value, int defaultValue) {
        try {
            if (value == null) return defaultValue;
            Integer raw = value.get();
            return raw == null ? defaultValue : raw;
        } catch (Throwable t) {
            LOG.warn("[WHISPERS] FearLevelController safe default used reason=config_int");
            return defaultValue;
        }
    }

    /**
     * Uses three decimals with the root locale, so the decimal separator is a dot in the logs.
     */
    private static String format(float value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }
}
