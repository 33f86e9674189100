/*
 * Keeps one server-wide lock so that, with coop mode on, only a single major horror event runs at
 * a time. It also enforces a global cooldown after each lock clears and a per-player cooldown for
 * the lock holder. The expected order is canStartGlobalMajor, then onBeginMajor, then onEndMajor.
 * Stuck locks are handled separately: tick releases a lock whose event ran past its maxTicks plus
 * a grace, and forceReleaseGlobal and forget drop a lock out of band. All state sits in static
 * fields shared by these methods, and most entry points do nothing or allow everything when coop
 * mode is off.
 */
package com.draremex.coop;

import com.draremex.config.WhispersConfig;
import com.draremex.events.HorrorDirector;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Coop-aware gate for major horror events. When enabled, at most one global major runs.
 */
public final class CoopHorrorDirector {

    private static final Logger LOG = LogManager.getLogger("WHISPERS");

    /**
     * Only the four most recently targeted UUIDs are kept, and wasRecentlyTargeted exposes them to
     * target selection.
     */
    private static final int RECENT_TARGET_MEMORY = 4;
    /**
     * tick releases the lock once the elapsed time exceeds the event's maxTicks plus this value;
     * for example, maxTicks 1200 gives a limit of 1400 ticks.
     */
    private static final int GLOBAL_TIMEOUT_GRACE = 200; // extra ticks past maxTicks

    /** Who currently holds the global major lock. */
    private static UUID globalActivePlayer;

    /**
     * Event type and start tick of the held lock; globalActiveStart is only read while
     * globalActiveEvent is non-null.
     */
    private static HorrorDirector.MajorEvent globalActiveEvent;
    private static long globalActiveStart;
    /**
     * Starts far in the past so the first global cooldown check passes. A quarter of
     * Long.MIN_VALUE keeps now minus this value from overflowing.
     */
    private static long globalLastMajorEnd = Long.MIN_VALUE / 4;
    /**
     * Tick at which each player's last held lock cleared, used for the per-player cooldown.
     * Players absent from the map have no cooldown; entries are dropped by forget and resetAll.
     */
    private static final Map<UUID, Long> perPlayerLastMajor = new HashMap<>();
    /**
     * Ordered oldest first, newest last.
     */
    private static final Deque<UUID> recentTargets = new ArrayDeque<>();

    private CoopHorrorDirector() {}

    public static boolean isEnabled() {
        // Any Throwable while reading the config is treated as coop mode off.
        try {
            return WhispersConfig.SERVER.enableCoopMode.get();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Both lock fields must be set, so a half-cleared lock reads as inactive.
     */
    public static boolean isGlobalMajorActive() {
        return isEnabled() && globalActivePlayer != null && globalActiveEvent != null;
    }

    public static UUID globalActivePlayer() {
        return globalActivePlayer;
    }

    public static HorrorDirector.MajorEvent globalActiveEvent() {
        return globalActiveEvent;
    }

    public static long globalLastMajorEnd() {
        return globalLastMajorEnd;
    }

    public static long globalMajorCooldownRemaining(ServerWorld world) {
        if (!isEnabled()) {
            return 0L;
        }
        long cd = configInt(WhispersConfig.SERVER.globalMajorEventCooldownTicks, 6000);
        // Remaining global cooldown ticks, floored at zero, whether or not a lock is held. With
        // cooldown 6000, last end at 1000 and now 4000, the result is 3000.
        return Math.max(0L, cd - (world.func_82737_E() - globalLastMajorEnd));
    }

    public static boolean canStartGlobalMajor(ServerWorld world, ServerPlayerEntity player,
                                              HorrorDirector.MajorEvent type, boolean forced) {
        // Coop mode off or a forced start bypasses every check below, including the lock.
        if (!isEnabled() || forced) {
            return true;
        }
        // The current holder may start another major; any other player is refused while the lock
        // is held.
        if (globalActivePlayer != null && !globalActivePlayer.equals(player.func_110124_au())) {
            LOG.debug("[WHISPERS] Coop major denied reason=global_lock active={} target={}",
                    globalActiveEvent, playerName(world, globalActivePlayer));
            return false;
        }
        long now = world.func_82737_E();
        long globalCd = configInt(WhispersConfig.SERVER.globalMajorEventCooldownTicks, 6000);
        // The global cooldown applies only while no lock is held, so the holder is judged by the
        // per-player cooldown alone. With cooldown 6000, last end 10000 and now 15000, 5000 is
        // below 6000 and the start is denied.
        if (globalActivePlayer == null && (now - globalLastMajorEnd) < globalCd) {
            return false;
        }
        long playerCd = configInt(WhispersConfig.SERVER.perPlayerMajorCooldownTicks, 12000);
        Long lastPlayer = perPlayerLastMajor.get(player.func_110124_au());
        if (lastPlayer != null && (now - lastPlayer) < playerCd) {
            return false;
        }
        return true;
    }

    public static void onBeginMajor(ServerWorld world, ServerPlayerEntity player,
                                    HorrorDirector.MajorEvent type) {
        if (!isEnabled()) {
            return;
        }
        // Overwrites any existing lock without checking it, so canStartGlobalMajor must be
        // consulted first to keep the one-major rule.
        globalActivePlayer = player.func_110124_au();
        globalActiveEvent = type;
        globalActiveStart = world.func_82737_E();
        recordRecentTarget(player.func_110124_au());
        LOG.info("[WHISPERS] Coop major begin event={} target={}", type, player.func_200200_C_().getString());
    }

    public static void onEndMajor(ServerWorld world, ServerPlayerEntity player,
                                  HorrorDirector.MajorEvent type) {
        if (!isEnabled()) {
            return;
        }
        // Only the current holder's end clears the lock; an end reported for another player leaves
        // it in place.
        if (globalActivePlayer != null && globalActivePlayer.equals(player.func_110124_au())) {
            LOG.info("[WHISPERS] Coop major end event={} reason=normal target={}",
                    type, player.func_200200_C_().getString());
            clearGlobalLock(world, player.func_110124_au());
        }
    }

    /** Check timeout and auto-release stuck global locks. */
    public static void tick(ServerWorld world) {
        if (!isEnabled() || globalActiveEvent == null || globalActivePlayer == null) {
            return;
        }
        long elapsed = world.func_82737_E() - globalActiveStart;
        long limit = globalActiveEvent.maxTicks + GLOBAL_TIMEOUT_GRACE;
        // The elapsed time must strictly exceed the limit before the lock is released.
        if (elapsed > limit) {
            // The lock fields are copied first because both release paths below null them.
            HorrorDirector.MajorEvent event = globalActiveEvent;
            UUID targetId = globalActivePlayer;
            ServerPlayerEntity target = world.func_73046_m().func_184103_al().func_177451_a(targetId);
            LOG.warn("[WHISPERS] Coop global lock auto-released reason=timeout event={} target={} elapsed={}t",
                    event, playerName(world, targetId), elapsed);
            // An online holder goes through the full guard release, which ends the major or
            // force-releases the lock. A holder who is not online has the lock cleared directly
            // and its HorrorDirector record forgotten.
            if (target != null) {
                CoopEventGuard.releasePlayerEvents(world, target, "coop_global_timeout");
            } else {
                forceReleaseGlobal(world, "timeout");
                HorrorDirector.forget(targetId);
            }
        }
    }

    public static void forceReleaseGlobal(ServerWorld world, String reason) {
        if (!isEnabled() || globalActiveEvent == null) {
            return;
        }
        HorrorDirector.MajorEvent event = globalActiveEvent;
        UUID target = globalActivePlayer;
        LOG.info("[WHISPERS] Coop global lock auto-released reason={} event={} target={}",
                reason, event, playerName(world, target));
        // With a world and a holder, the normal clear also stamps the holder's per-player
        // cooldown. Otherwise only the lock is dropped, and the global cooldown restarts only if a
        // world is available to read the time from.
        if (world != null && target != null) {
            clearGlobalLock(world, target);
        } else {
            globalActivePlayer = null;
            globalActiveEvent = null;
            if (world != null) {
                globalLastMajorEnd = world.func_82737_E();
            }
        }
    }

    /**
     * Both cooldowns start from the same tick: the global end time and this player's entry.
     */
    private static void clearGlobalLock(ServerWorld world, UUID playerId) {
        globalActivePlayer = null;
        globalActiveEvent = null;
        globalLastMajorEnd = world.func_82737_E();
        if (playerId != null) {
            perPlayerLastMajor.put(playerId, globalLastMajorEnd);
        }
    }

    /**
     * Without a world, a lock held by this player is cleared but the global cooldown is not
     * restarted.
     */
    public static void forget(UUID player) {
        forget(player, null);
    }

    /**
     * Drops the player's cooldown and recent-target entries, and clears the lock if they hold it.
     * Since the cooldown entry was just removed, no per-player cooldown is recorded, and the
     * global end time moves only when a world is given.
     */
    public static void forget(UUID player, @Nullable ServerWorld world) {
        perPlayerLastMajor.remove(player);
        recentTargets.remove(player);
        if (player != null && player.equals(globalActivePlayer)) {
            globalActivePlayer = null;
            globalActiveEvent = null;
            if (world != null) {
                globalLastMajorEnd = world.func_82737_E();
            }
        }
    }

    /**
     * Restores the starting sentinel, so the next major passes the global cooldown at once.
     */
    public static void resetAll() {
        globalActivePlayer = null;
        globalActiveEvent = null;
        globalLastMajorEnd = Long.MIN_VALUE / 4;
        perPlayerLastMajor.clear();
        recentTargets.clear();
    }

    public static boolean wasRecentlyTargeted(UUID player) {
        return recentTargets.contains(player);
    }

    public static List<String> statusLines(ServerWorld world) {
        List<String> out = new ArrayList<>();
        out.add("coopMode=" + isEnabled());
        if (!isEnabled()) {
            return out;
        }
        // Elapsed and remaining times are shown in seconds by dividing ticks by 20.
        long now = world.func_82737_E();
        out.add("globalMajor=" + (globalActiveEvent == null ? "none"
                : globalActiveEvent + " target=" + playerName(world, globalActivePlayer)
                + " (" + ((now - globalActiveStart) / 20L) + "s elapsed)"));
        out.add("globalMajorCooldown=" + (globalMajorCooldownRemaining(world) / 20L) + "s remaining");
        if (recentTargets.isEmpty()) {
            out.add("recentTargets=none");
        } else {
            StringBuilder sb = new StringBuilder("recentTargets=");
            for (UUID id : recentTargets) {
                sb.append(playerName(world, id)).append(' ');
            }
            out.add(sb.toString().trim());
        }
        return out;
    }

    /**
     * Moves an existing entry to the newest end rather than duplicating it, then trims the oldest
     * entries. With A, B, C, D held, recording E leaves B, C, D, E, while recording B instead
     * leaves A, C, D, B.
     */
    private static void recordRecentTarget(UUID player) {
        recentTargets.remove(player);
        recentTargets.addLast(player);
        while (recentTargets.size() > RECENT_TARGET_MEMORY) {
            recentTargets.removeFirst();
        }
    }

    /**
     * Falls back to the first eight characters of the UUID string for players not found online,
     * and to "?" for null.
     */
    private static String playerName(ServerWorld world, UUID id) {
        if (id == null) {
            return "?";
        }
        ServerPlayerEntity p = world.func_73046_m().func_184103_al().func_177451_a(id);
        return p != null ? p.func_200200_C_().getString() : id.toString().substring(0, 8);
    }

    /**
     * Returns the default when the spec is null, when it yields null, or when reading it throws.
     */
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
}
