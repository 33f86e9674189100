/*
 * Coordinates multi-player behaviour for the horror systems. It finds which players form a group,
 * either by distance or by sharing a learned home, and picks the target for a major event. It also
 * resolves command targets, passes a fraction of one player's fear gain to those nearby, and
 * builds status text. Enablement and reset are delegated to CoopHorrorDirector; its recent-target
 * memory steers target selection, and it is told to forget a player who leaves. Distances are
 * compared squared against the configured group radius, which defaults to 32.
 */
package com.draremex.coop;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.draremex.config.WhispersConfig;
import com.draremex.events.HorrorDirector;
import com.draremex.fear.FearGainTier;
import com.draremex.fear.FearManager;
import com.draremex.home.HomeSafe;
import com.draremex.nightsystem.NightManager;
import com.draremex.nightsystem.NightPhase;
import com.draremex.nightsystem.NightSavedData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.command.CommandSource;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Server coop coordination: shared night, prioritized targets, light cooperative interactions.
 */
public final class CoopManager {

    private static final Logger LOG = LogManager.getLogger("WHISPERS");

    private CoopManager() {}

    public static boolean isEnabled() {
        return CoopHorrorDirector.isEnabled();
    }

    public static void onPlayerJoin(ServerPlayerEntity player) {
        if (!isEnabled()) {
            return;
        }
        LOG.info("[WHISPERS] Coop player joined uuid={} name={}",
                player.func_110124_au(), player.func_200200_C_().getString());
    }

    public static void onPlayerLeave(ServerPlayerEntity player) {
        if (!isEnabled()) {
            return;
        }
        // Passing the player's world lets forget restart the global cooldown if this player held
        // the lock.
        CoopHorrorDirector.forget(player.func_110124_au(), player.func_71121_q());
        LOG.info("[WHISPERS] Coop player left uuid={} name={}",
                player.func_110124_au(), player.func_200200_C_().getString());
    }

    public static int groupRadius() {
        return configInt(WhispersConfig.SERVER.groupRadius, 32);
    }

    /**
     * Collects every player in the world whose distance to the center passes an inclusive check
     * against the squared radius; with radius 32 the limit is 1024.
     */
    public static List<ServerPlayerEntity> getLocalGroup(ServerWorld world, ServerPlayerEntity center) {
        if (world == null || center == null) {
            return Collections.emptyList();
        }
        int radius = groupRadius();
        double radiusSq = (double) radius * radius;
        List<ServerPlayerEntity> group = new ArrayList<>();
        for (ServerPlayerEntity p : world.func_217369_A()) {
            if (p.func_70068_e(center) <= radiusSq) {
                group.add(p);
            }
        }
        return group;
    }

    public static List<ServerPlayerEntity> getHomeGroup(ServerWorld world, ServerPlayerEntity player) {
        // A player outside their learned home forms a group of one.
        if (!HomeSafe.isPlayerInLearnedHome(world, player, player.func_233580_cy_())) {
            return Collections.singletonList(player);
        }
        List<ServerPlayerEntity> group = new ArrayList<>();
        // Every player standing in their own learned home whose home center lies within the group
        // radius of this player's center is included. The caller is not treated specially; it
        // appears in the list only by passing the same checks.
        for (ServerPlayerEntity p : world.func_217369_A()) {
            if (HomeSafe.isPlayerInLearnedHome(world, p, p.func_233580_cy_())
                    && sharesHomeArea(world, player, p)) {
                group.add(p);
            }
        }
        // Falls back to the caller alone if no player passed, so callers always get a non-empty
        // list.
        return group.isEmpty() ? Collections.singletonList(player) : group;
    }

    private static boolean sharesHomeArea(ServerWorld world, ServerPlayerEntity a, ServerPlayerEntity b) {
        // A player with no home center falls back to their current block position; a non-null
        // center is converted to a BlockPos.
        BlockPos centerA = HomeSafe.getHomeCenterOrNull(world, a) != null
                ? new BlockPos(HomeSafe.getHomeCenterOrNull(world, a)) : a.func_233580_cy_();
        BlockPos centerB = HomeSafe.getHomeCenterOrNull(world, b) != null
                ? new BlockPos(HomeSafe.getHomeCenterOrNull(world, b)) : b.func_233580_cy_();
        // The squared radius is computed as a long, so radius 32 accepts a result up to 1024.
        return centerA.func_177951_i(centerB) <= (long) groupRadius() * groupRadius();
    }

    public static double nearestPlayerDistanceSq(ServerWorld world, ServerPlayerEntity player) {
        // Stays Double.MAX_VALUE when no other player is in the world, so a lone player counts as
        // isolated and ranks as the most isolated candidate.
        double best = Double.MAX_VALUE;
        for (ServerPlayerEntity other : world.func_217369_A()) {
            if (other == player) {
                continue;
            }
            best = Math.min(best, player.func_70068_e(other));
        }
        return best;
    }

    public static boolean isIsolated(ServerWorld world, ServerPlayerEntity player) {
        int radius = groupRadius();
        // Isolated means the nearest other player is strictly beyond the group radius.
        return nearestPlayerDistanceSq(world, player) > (double) radius * radius;
    }

    /** Pick a target for major horror, preferring isolated players when configured. */
    public static ServerPlayerEntity selectMajorTarget(ServerWorld world, HorrorDirector.MajorEvent eventType) {
        List<ServerPlayerEntity> online = world.func_217369_A();
        if (online.isEmpty()) {
            return null;
        }
        // With coop off or a single player, the first online player is returned without an
        // eligibility check.
        if (!isEnabled() || online.size() == 1) {
            return online.get(0);
        }

        NightPhase phase = NightManager.getPhase(world);
        boolean preferIsolated = configBool(WhispersConfig.SERVER.preferIsolatedPlayers, true);
        // Group scares need both the config flag and a night phase of at least 6. When they are
        // allowed, the isolated-player preference below is skipped in favour of a random pick.
        boolean allowGroup = configBool(WhispersConfig.SERVER.allowGroupJumpscares, true)
                && phase.atLeast(6);

        List<ServerPlayerEntity> candidates = new ArrayList<>();
        // The first pass skips recently targeted players. If that leaves nobody, the second pass
        // admits any eligible player, so recency only steers the choice and never blocks a major
        // on its own.
        for (ServerPlayerEntity p : online) {
            if (CoopHorrorDirector.wasRecentlyTargeted(p.func_110124_au())) {
                continue;
            }
            if (!HorrorDirector.canStartMajor(world, p, eventType)) {
                continue;
            }
            candidates.add(p);
        }
        if (candidates.isEmpty()) {
            for (ServerPlayerEntity p : online) {
                if (HorrorDirector.canStartMajor(world, p, eventType)) {
                    candidates.add(p);
                }
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }

        // Picks the candidate whose nearest other player is farthest away; ties keep the earlier
        // candidate because the comparison is strict. Starting bestDist at -1 ensures the first
        // candidate is taken even at distance 0.
        if (preferIsolated && !allowGroup) {
            ServerPlayerEntity best = null;
            double bestDist = -1.0;
            for (ServerPlayerEntity p : candidates) {
                double dist = nearestPlayerDistanceSq(world, p);
                if (dist > bestDist) {
                    bestDist = dist;
                    best = p;
                }
            }
            if (best != null) {
                LOG.info("[WHISPERS] Coop target selected event={} player={} reason=isolated",
                        eventType, best.func_200200_C_().getString());
                return best;
            }
        }

        // The shuffle uses the world's random source. The local group around the pick is computed
        // only for the log line and does not change the result.
        Collections.shuffle(candidates, world.field_73012_v);
        ServerPlayerEntity pick = candidates.get(0);
        List<ServerPlayerEntity> group = getLocalGroup(world, pick);
        if (group.size() > 1) {
            LOG.info("[WHISPERS] Coop group selected players={} radius={}", group.size(), groupRadius());
        }
        LOG.info("[WHISPERS] Coop target selected event={} player={} reason=eligible",
                eventType, pick.func_200200_C_().getString());
        return pick;
    }

    /** Resolve explicit command target or fall back to source / first player. */
    public static ServerPlayerEntity resolveCommandTarget(ServerWorld world,
                                                          ServerPlayerEntity explicit,
                                                          CommandSource source)
            throws CommandSyntaxException {
        // Resolution order is the explicit player, then the command source if it is a player, then
        // the first online player. An empty player list raises a command syntax error.
        if (explicit != null) {
            return explicit;
        }
        Entity entity = source.func_197022_f();
        if (entity instanceof ServerPlayerEntity) {
            return (ServerPlayerEntity) entity;
        }
        List<ServerPlayerEntity> online = world.func_217369_A();
        if (online.isEmpty()) {
            throw new CommandSyntaxException(new SimpleCommandExceptionType(
                    new StringTextComponent("[WHISPERS] No players online.")),
                    new StringTextComponent("[WHISPERS] No players online."));
        }
        return online.get(0);
    }

    /** Spread a small nearby fear share when coop mode is active. */
    public static void spreadNearbyFear(ServerWorld world, ServerPlayerEntity source, float primaryGain,
                                        String sourceTag, FearGainTier tier) {
        // Nothing spreads for coop off, non-positive gains, or TINY-tier gains. Because shares are
        // handed out at TINY tier, a share reaching this method again stops here rather than
        // cascading.
        if (!isEnabled() || primaryGain <= 0.0f || tier == FearGainTier.TINY) {
            return;
        }
        double ratio = configDouble(WhispersConfig.SERVER.nearbyFearSpreadRatio, 0.35);
        if (ratio <= 0.0) {
            return;
        }
        // For example, a gain of 10 with ratio 0.35 gives each nearby player 3.5.
        float spread = primaryGain * (float) ratio;
        int radius = groupRadius();
        double radiusSq = (double) radius * radius;
        String tag = sourceTag + "_nearby";
        // Every other player within the inclusive squared radius receives the full share, however
        // many players qualify.
        for (ServerPlayerEntity other : world.func_217369_A()) {
            if (other == source) {
                continue;
            }
            if (other.func_70068_e(source) > radiusSq) {
                continue;
            }
            FearManager.addLevelNoSpread(other, spread, tag, FearGainTier.TINY);
        }
    }

    /** Status lines: player count, shared night, director state and per-player fear. */
    public static List<String> coopStatusLines(ServerWorld world) {
        List<String> out = new ArrayList<>();
        out.add("playersOnline=" + world.func_217369_A().size() + " maxRecommended="
                + configInt(WhispersConfig.SERVER.maxSupportedPlayers, 4));
        // The night count comes from the world's saved data, so every player sees the same value.
        out.add("sharedNight=" + NightSavedData.get(world).getNightCount());
        out.addAll(CoopHorrorDirector.statusLines(world));
        for (ServerPlayerEntity p : world.func_217369_A()) {
            // Locale.ROOT keeps number formatting independent of the server's locale.
            out.add(String.format(Locale.ROOT, "  %s fear=%d%% majorActive=%s",
                    p.func_200200_C_().getString(), FearManager.get(p),
                    HorrorDirector.isMajorActive(p.func_110124_au())));
        }
        return out;
    }

    /**
     * Only director state is reset; CoopManager holds no mutable state of its own.
     */
    public static void resetAll() {
        CoopHorrorDirector.resetAll();
    }

    /**
     * Config readers return the default for a null spec or any Throwable; the int and double
     * readers below also do so when the value yields null.
     */
    private static boolean configBool(ForgeConfigSpec.BooleanValue value, boolean def) {
        try {
            return value == null ? def : value.get();
        } catch (Throwable ignored) {
            return def;
        }
    }

    private static int configInt(ForgeConfigSpec.IntValue value, int defaultValue) {
        try {
            if (value == null) {
                return defaultValue;
            }
            Integer raw = value.get();
            return raw == null ? defaultValue : raw;
        } catch (Throwable ignored) {
            return defaultValue;
        }
    }

    private static double configDouble(ForgeConfigSpec.DoubleValue value, double defaultValue) {
        try {
            if (value == null) {
                return defaultValue;
            }
            Double raw = value.get();
            return raw == null ? defaultValue : raw;
        } catch (Throwable ignored) {
            return defaultValue;
        }
    }
}
