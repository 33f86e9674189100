/*
 * Wraps every home lookup so callers get null, false or an empty Optional instead of an exception
 * when the world, player or stored data is unusable. Each public query goes through
 * getDetectedHome, then reads one field of the home inside its own try block. A missing entry
 * returns null without logging. An undetected entry, or one with a null corner, logs a warning on
 * every query. logNoLearnedHome lets callers report the missing case themselves.
 */
package com.draremex.home;

import java.util.Optional;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Read-only access to learned home data with invalid-data guards.
 */
public final class HomeSafe {
    private static final Logger LOG = LogManager.getLogger("WHISPERS");

    private HomeSafe() {}

    /** Null if no valid learned home exists. */
    public static HomeData getDetectedHome(ServerWorld world, PlayerEntity player) {
        HomeData home = getRawHome(world, player);
        if (home == null) return null;
        if (!isValidDetected(home)) {
            logInvalidHome(player);
            return null;
        }
        return home;
    }

    public static Optional<HomeData> findDetectedHome(ServerWorld world, PlayerEntity player) {
        return Optional.ofNullable(getDetectedHome(world, player));
    }

    public static boolean hasDetectedHome(ServerWorld world, PlayerEntity player) {
        return getDetectedHome(world, player) != null;
    }

    /**
     * pos is checked apart from the player, so a caller can test any position against this
     * player's home, not only where the player stands.
     */
    public static boolean isPlayerInLearnedHome(ServerWorld world, PlayerEntity player, BlockPos pos) {
        HomeData home = getDetectedHome(world, player);
        if (home == null || pos == null) return false;
        // Throwable is caught so that even an error from contains turns into false plus a warning.
        try {
            return home.contains(pos);
        } catch (Throwable t) {
            logInvalidHome(player);
            return false;
        }
    }

    public static Vector3d getHomeCenterOrNull(ServerWorld world, PlayerEntity player) {
        HomeData home = getDetectedHome(world, player);
        if (home == null) return null;
        try {
            return home.getCenter();
        } catch (Throwable t) {
            logInvalidHome(player);
            return null;
        }
    }

    public static BlockPos getHomeBedOrNull(ServerWorld world, PlayerEntity player) {
        HomeData home = getDetectedHome(world, player);
        if (home == null) return null;
        try {
            return home.getBed();
        } catch (Throwable t) {
            logInvalidHome(player);
            return null;
        }
    }

    public static void logNoLearnedHome(ServerPlayerEntity player) {
        LOG.info("[WHISPERS] HomeSafe no learned home player={}", safeName(player));
    }

    /**
     * Returns null for a null world or player, a null saved-data result, or any throwable raised
     * while fetching. It logs only in the throwable case.
     */
    private static HomeData getRawHome(ServerWorld world, PlayerEntity player) {
        if (world == null || player == null) return null;
        try {
            HomeSavedData data = HomeSavedData.get(world);
            if (data == null) return null;
            return data.get(player.func_110124_au());
        } catch (Throwable t) {
            logInvalidHome(player);
            return null;
        }
    }

    /**
     * A home counts as valid when it is detected and both corners are non-null; any throwable
     * while reading them counts as invalid.
     */
    private static boolean isValidDetected(HomeData home) {
        if (home == null || !home.isDetected()) return false;
        try {
            BlockPos min = home.getMin();
            BlockPos max = home.getMax();
            return min != null && max != null;
        } catch (Throwable t) {
            return false;
        }
    }

    private static void logInvalidHome(PlayerEntity player) {
        LOG.warn("[WHISPERS] HomeSafe invalid home data repaired player={}", safeName(player));
    }

    /**
     * Falls back to "?" for a null player or a failing name lookup, so building the log line does
     * not throw.
     */
    private static String safeName(PlayerEntity player) {
        if (player == null) return "?";
        try {
            return player.func_200200_C_().getString();
        } catch (Throwable t) {
            return "?";
        }
    }
}
