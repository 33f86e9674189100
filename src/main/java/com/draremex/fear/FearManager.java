/*
 * Entry point for reading and changing a player's fear. Reads go through the fear capability and
 * return 0 when the capability is absent. Direct sets clamp to 0..1. Gains go through
 * addLevelInternal, which scales positive amounts by the configured increase multiplier, applies
 * the night cap with its tier allowance, sets the floor and decay block after major gains, and may
 * spread fear to nearby players through CoopManager. Sets and resets always sync, and gains sync
 * when the level moved by at least 0.0001, sending the level, percent, night count, cap and decay
 * state to that player's client.
 */
package com.draremex.fear;

import com.draremex.config.WhispersConfig;
import com.draremex.coop.CoopManager;
import com.draremex.debug.WhispersDebug;
import com.draremex.network.FearSyncPacket;
import com.draremex.network.WhispersNetwork;
import com.draremex.nightsystem.NightManager;
import com.draremex.nightsystem.NightSavedData;

import java.util.Locale;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class FearManager {
    private static final Logger LOG = LogManager.getLogger("WHISPERS");

    private FearManager() {
    }

    public static int get(PlayerEntity player) {
        return player.getCapability(FearCapability.FEAR)
                .map(IFearData::getFear)
                .orElse(0);
    }

    public static float getLevel(PlayerEntity player) {
        return player.getCapability(FearCapability.FEAR)
                .map(IFearData::getFearLevel)
                .orElse(0.0F);
    }

    /**
     * Integer sets go through the forced path, so they also turn on cap bypass.
     */
    public static void set(PlayerEntity player, int value) {
        setLevelForced(player, value / 100.0F);
    }

    /**
     * Bypass stays on after this call until resetFear clears it, so later natural gains may climb
     * to 1.0.
     */
    public static void setLevelForced(PlayerEntity player, float value) {
        player.getCapability(FearCapability.FEAR).ifPresent(data -> {
            data.setBypassCaps(true);
            data.setFearLevel(clamp01(value));
            sync(player);
        });
    }

    public static void setLevel(PlayerEntity player, float value) {
        player.getCapability(FearCapability.FEAR).ifPresent(data -> {
            // Leaves the bypass flag unchanged; the stored floor may still lift the value.
            data.setFearLevel(clamp01(value));
            sync(player);
        });
    }

    public static void resetFear(PlayerEntity player) {
        player.getCapability(FearCapability.FEAR).ifPresent(data -> {
            data.setBypassCaps(false);
            // The floor and the aftermath block are cleared before the level is set, so the level
            // really reaches 0 instead of being lifted back by the old floor.
            data.setMinimumFearFloor(0.0F);
            data.setAftermathBlockedTicks(0);
            data.setFearLevel(0.0F);
            sync(player);
        });
    }

    public static void add(PlayerEntity player, int amount) {
        if (amount == 0 || !(player instanceof ServerPlayerEntity)) return;
        float delta = amount / 100.0F;
        // Percent amounts of 10 or more count as MAJOR, 4 to 9 as MEDIUM, and anything else,
        // including negatives, as TINY; 12 becomes delta 0.12 in the MAJOR tier.
        FearGainTier tier = amount >= 10 ? FearGainTier.MAJOR : (amount >= 4 ? FearGainTier.MEDIUM : FearGainTier.TINY);
        addLevel((ServerPlayerEntity) player, delta, "legacy_int", tier);
    }

    public static void addTiny(ServerPlayerEntity player, String source) {
        addLevel(player, FearGains.tiny(player.func_71121_q()), source, FearGainTier.TINY);
    }

    public static void addMedium(ServerPlayerEntity player, String source) {
        addLevel(player, FearGains.medium(player.func_71121_q()), source, FearGainTier.MEDIUM);
    }

    public static void addMajor(ServerPlayerEntity player, String source) {
        addLevel(player, FearGains.major(player.func_71121_q()), source, FearGainTier.MAJOR);
    }

    public static void addLevel(ServerPlayerEntity player, float delta, String source, FearGainTier tier) {
        addLevelInternal(player, delta, source, tier, true);
    }

    public static void addLevelNoSpread(ServerPlayerEntity player, float delta, String source, FearGainTier tier) {
        addLevelInternal(player, delta, source, tier, false);
    }

    private static void addLevelInternal(ServerPlayerEntity player, float delta, String source, FearGainTier tier, boolean allowSpread) {
        // Zero deltas, client-side players and a missing world return without a change.
        if (player == null || player.field_70170_p.field_72995_K || delta == 0.0F) return;
        String safeSource = FearSources.safe(source);
        FearGainTier safeTier = tier == null ? FearGainTier.TINY : tier;
        // A null or empty source is replaced via FearSources.safe and logged at info level.
        if (source == null || source.isEmpty()) {
            LOG.info("[WHISPERS] Fear gain repaired null source source={}", safeSource);
        }
        ServerWorld world = player.func_71121_q();
        if (world == null) return;

        player.getCapability(FearCapability.FEAR).ifPresent(data -> {
            float before = data.getFearLevel();
            float scaled = delta;
            // Only gains are scaled; losses pass through at full size. With the default 0.45, a
            // 0.030 draw becomes 0.0135.
            if (delta > 0.0F) {
                scaled *= configMultiplier(WhispersConfig.SERVER.fearIncreaseMultiplier, 0.45F);
            }

            float next = before + scaled;
            float cap = FearCapController.naturalCap(world);
            // Losses also pass through the soft cap, so without bypass a result above the cap plus
            // the tier allowance ends at that limit.
            next = FearCapController.applySoftCap(next, cap, safeTier, data.isBypassCaps());

            // A major gain raises the floor to at least the configured minimum (default 0.15) and
            // sets the aftermath block to the configured ticks (default 1200). Both happen before
            // the level is set, so even a small major gain lifts the level to the floor: 0.02 plus
            // a scaled 0.045 would give 0.065, but the level ends at 0.15.
            if (safeTier == FearGainTier.MAJOR && scaled > 0.0F) {
                float floor = configMultiplier(WhispersConfig.SERVER.minimumFearAfterMajorEvent, 0.15F);
                data.setMinimumFearFloor(Math.max(data.getMinimumFearFloor(), floor));
                data.setAftermathBlockedTicks(configInt(WhispersConfig.SERVER.eventAftermathDecayBlockedTicks, 1200));
            }

            data.setFearLevel(next);
            float after = data.getFearLevel();
            // A change under 0.0001, such as a gain that the cap fully absorbs, skips logging,
            // sync and spread.
            if (Math.abs(after - before) >= 0.0001F) {
                logGain(world, safeSource, scaled, after, cap, data.isBypassCaps());
                WhispersDebug.fear(player.func_200200_C_().getString(), Math.round(before * 100.0F), data.getFear());
                sync(player, world);
                // Only positive gains spread, and only through addLevel, since addLevelNoSpread
                // passes false. The spread receives the scaled amount, not the raw delta.
                if (allowSpread && scaled > 0.0F) {
                    CoopManager.spreadNearbyFear(world, player, scaled, safeSource, safeTier);
                }
            }
        });
    }

    /**
     * A null, missing or throwing value gives the default, with no warning logged.
     */
    private static float configMultiplier(ForgeConfigSpec.DoubleValue value, float defaultValue) {
        try {
            if (value == null) return defaultValue;
            Double raw = value.get();
            return raw == null ? defaultValue : raw.floatValue();
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    private static int configInt(ForgeConfigSpec.IntValue value, int defaultValue) {
        try {
            if (value == null) return defaultValue;
            Integer raw = value.get();
            return raw == null ? defaultValue : raw;
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static void decay(PlayerEntity player, int amount) {
        // Always a loss: decay(player, 5) and decay(player, -5) both pass -5 to add, which applies
        // it as an unscaled TINY loss of 0.05 before the floor and cap.
        add(player, -Math.abs(amount));
    }

    public static FearStage stageOf(PlayerEntity player) {
        return FearStage.fromValue(get(player));
    }

    public static void sync(PlayerEntity player) {
        if (player instanceof ServerPlayerEntity) {
            sync(player, ((ServerPlayerEntity) player).func_71121_q());
        }
    }

    public static void sync(PlayerEntity player, ServerWorld world) {
        if (!(player instanceof ServerPlayerEntity)) return;
        ServerPlayerEntity sp = (ServerPlayerEntity) player;
        float level = getLevel(player);
        int fear = get(player);
        int night = NightSavedData.get(world).getNightCount();
        // The cap sent is 1.0 for players with bypass on.
        float cap = naturalCap(world, player);
        byte decayState = decayStateByte(world, sp);
        WhispersNetwork.sendToPlayer(new FearSyncPacket(fear, level, night, cap, decayState), sp);
    }

    // 2 = decay blocked after an event, 1 = day decay delay still running, 0 = decaying normally
    private static byte decayStateByte(ServerWorld world, ServerPlayerEntity player) {
        boolean inNight = NightManager.isActiveConditions(world);
        // An aftermath block takes precedence over the day delay. The delay is reported only
        // outside active night conditions, while the time since the recorded day start is below
        // the configured delay (default 2400).
        return player.getCapability(FearCapability.FEAR).map(data -> {
            if (data.getAftermathBlockedTicks() > 0) return FearSyncPacket.DECAY_BLOCKED_AFTERMATH;
            if (!inNight && data.getDayPhaseEnterTick() >= 0L) {
                long delay = configInt(WhispersConfig.SERVER.dayFearDecayDelayTicks, 2400);
                if (world.func_82737_E() - data.getDayPhaseEnterTick() < delay) return FearSyncPacket.DECAY_SUNRISE_DELAY;
            }
            return FearSyncPacket.DECAY_ACTIVE;
        }).orElse(FearSyncPacket.DECAY_ACTIVE);
    }

    public static boolean isAtLeast(PlayerEntity player, int threshold) {
        return get(player) >= threshold;
    }

    /**
     * Players with bypass on get 1.0; players without the capability get the world's night cap.
     */
    public static float naturalCap(ServerWorld world, PlayerEntity player) {
        return player.getCapability(FearCapability.FEAR)
                .map(data -> data.isBypassCaps() ? 1.0F : FearCapController.naturalCap(world))
                .orElse(FearCapController.naturalCap(world));
    }

    private static void logGain(ServerWorld world, String source, float amount, float level, float cap, boolean bypass) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("[WHISPERS] Fear gain source={} amount={} level={} cap={}{}",
                    source,
                    format(amount),
                    format(level),
                    format(cap),
                    bypass ? " bypass=true" : "");
        }
        // A second debug line marks gains that landed within 0.001 of the cap; it is skipped for
        // players with bypass on.
        if (level >= cap - 0.001F && !bypass) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("[WHISPERS] Fear cap applied night={} cap={}", FearCapController.currentNight(world), format(cap));
            }
        }
    }

    private static float clamp01(float value) {
        return MathHelper.func_76131_a(value, 0.0F, 1.0F);
    }

    private static String format(float value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }
}
