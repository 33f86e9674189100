/*
 * Triggers a scare behind a player shortly after the player turns sharply at night. Each tick
 * calls trackTurn, which stores the player's previous yaw and opens a short turn window on a large
 * change. While the window is open, tick applies a cooldown and a 1-in-12 roll, then calls
 * tryScare. tryScare chooses a peripheral-only sighting, a fake watcher behind the player, or a
 * real watcher started with beginTurnScare. The three maps are keyed by player UUID and cleared
 * together by forget. tick calls forget whenever the mod is disabled or the night phase is
 * inactive.
 */
package com.draremex.events;

import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;
import com.draremex.entity.WatcherEntity;
import com.draremex.fear.FearManager;
import com.draremex.nightsystem.NightManager;
import com.draremex.registry.ModEntities;
import com.draremex.util.WatcherPlacementUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.server.ServerWorld;

public final class TurnAroundScareManager {
    private static final Map<UUID, Float> LAST_YAW = new HashMap<>();
    private static final Map<UUID, Integer> TURN_WINDOW = new HashMap<>();
    private static final Map<UUID, Long> LAST_SCARE = new HashMap<>();
    private static final long COOLDOWN = 1200L;

    private TurnAroundScareManager() {}

    public static void forget(UUID player) {
        LAST_YAW.remove(player);
        TURN_WINDOW.remove(player);
        LAST_SCARE.remove(player);
    }

    public static void tick(ServerWorld world, ServerPlayerEntity player) {
        // Clearing state here means the first active tick after a pause only records yaw instead
        // of comparing against a stale value.
        if (!WhispersConfig.SERVER.enableMod.get() || !NightManager.getPhase(world).isActive()) {
            forget(player.func_110124_au());
            return;
        }
        // Returning before trackTurn leaves LAST_YAW unchanged while ambient spawns are blocked.
        if (EncounterGate.blocksAmbientSpawns(player.func_110124_au())) {
            return;
        }
        trackTurn(player);
        UUID id = player.func_110124_au();
        if (TURN_WINDOW.getOrDefault(id, 0) <= 0) {
            return;
        }
        // Each open tick costs 20 against the 24 a turn sets. Trace: a turn sets 24 and this line
        // makes it 4. On the next tick trackTurn lowers it to 3 and this line makes it -17. On the
        // tick after, trackTurn clamps it to 0 and tick returns early, so one turn gives about two
        // rolls.
        TURN_WINDOW.put(id, TURN_WINDOW.get(id) - 20);
        long now = world.func_82737_E();
        // A missing entry reads as 0, so the first scare is limited only by world time reaching
        // 1200.
        if (now - LAST_SCARE.getOrDefault(id, 0L) < COOLDOWN) {
            return;
        }
        if (world.field_73012_v.nextInt(12) != 0) {
            return;
        }
        if (tryScare(world, player)) {
            LAST_SCARE.put(id, now);
            // Closing the window on success stops further rolls from the same turn.
            TURN_WINDOW.put(id, 0);
            WhispersDebug.freq(String.format(
                "TurnAroundScare triggered player=%s remainingCooldown=%d",
                player.func_200200_C_().getString(), COOLDOWN));
        }
    }

    /**
     * The first call for a player only stores yaw. A change of 48 or more, measured as the
     * absolute func_76142_g of the difference, sets the window to 24. Smaller changes lower it by
     * 1, never below 0.
     */
    private static void trackTurn(ServerPlayerEntity player) {
        UUID id = player.func_110124_au();
        float yaw = player.field_70177_z;
        Float last = LAST_YAW.get(id);
        if (last != null) {
            float delta = Math.abs(MathHelper.func_76142_g(yaw - last));
            if (delta >= 48f) {
                TURN_WINDOW.put(id, 24);
            } else {
                TURN_WINDOW.put(id, Math.max(0, TURN_WINDOW.getOrDefault(id, 0) - 1));
            }
        }
        LAST_YAW.put(id, yaw);
    }

    public static boolean tryScare(ServerWorld world, ServerPlayerEntity player) {
        return tryScare(world, player, false);
    }

    /** @param forced when true, bypasses {@link EncounterGate} ambient blocks. */
    public static boolean tryScare(ServerWorld world, ServerPlayerEntity player, boolean forced) {
        if (!forced && EncounterGate.blocksAmbientSpawns(player.func_110124_au())) {
            return false;
        }
        // Used only in debug lines. A missing LAST_YAW entry defaults to the current yaw, which
        // gives 0.
        float yawDelta = Math.abs(MathHelper.func_76142_g(
            player.field_70177_z - LAST_YAW.getOrDefault(
                player.func_110124_au(), player.field_70177_z)));
        // style runs 0..99. Below 40 gives a peripheral-only sighting (40%), 40..67 a fake watcher
        // behind the player (28%), and 68..99 a real watcher (32%). The fake and real styles fall
        // back to the peripheral sighting when no spot behind the player is found.
        int style = world.field_73012_v.nextInt(100);

        if (style < 40) {
            boolean ok = FakeSightingsManager.spawnPeripheralOnly(player, world);
            WhispersDebug.freq(String.format(
                "TurnAround deltaYaw=%.1f spawnedRealWatcher=no peripheral=%s",
                yawDelta, ok));
            return ok;
        }

        BlockPos behind = WatcherPlacementUtil.positionBehindVisible(world, player, 5.0, 12.0, world.field_73012_v);
        if (behind == null) {
            // Retries with the nearer, narrower range 4..9 when 5..12 finds nothing.
            behind = WatcherPlacementUtil.positionBehindVisible(world, player, 4.0, 9.0, world.field_73012_v);
        }
        if (behind == null) {
            boolean ok = FakeSightingsManager.spawnPeripheralOnly(player, world);
            WhispersDebug.freq(String.format(
                "TurnAround deltaYaw=%.1f spawnedRealWatcher=no fallbackPeripheral=%s",
                yawDelta, ok));
            return ok;
        }

        if (style < 68) {
            boolean ok = FakeSightingsManager.spawnFakeAt(world, player, behind);
            WhispersDebug.freq(String.format(
                "TurnAround deltaYaw=%.1f spawnedRealWatcher=fake at=(%d,%d,%d)",
                yawDelta, behind.func_177958_n(), behind.func_177956_o(), behind.func_177952_p()));
            return ok;
        }

        WatcherEntity watcher = ModEntities.WATCHER.get().func_200721_a(world);
        if (watcher == null) {
            // If the factory returns null, the scare still happens through a fake at the same
            // spot.
            return FakeSightingsManager.spawnFakeAt(world, player, behind);
        }
        float yaw = (float) Math.toDegrees(Math.atan2(
            player.func_226281_cx_() - behind.func_177952_p(),
            player.func_226277_ct_() - behind.func_177958_n())) - 90;
        watcher.func_70012_b(behind.func_177958_n() + 0.5, behind.func_177956_o(), behind.func_177952_p() + 0.5,
            yaw, 0);
        watcher.beginTurnScare(player);
        world.func_217376_c(watcher);
        FearManager.addMedium(player, "turn_scare");
        WhispersDebug.freq(String.format(
            "TurnAround deltaYaw=%.1f spawnedRealWatcher=yes at=(%d,%d,%d)",
            yawDelta, behind.func_177958_n(), behind.func_177956_o(), behind.func_177952_p()));
        WhispersDebug.event(player.func_110124_au(),
            "turn_scare behind " + behind.func_177958_n() + "," + behind.func_177956_o() + ","
                + behind.func_177952_p());
        return true;
    }

    /** Runs a scare now, ignoring the cooldown and ambient spawn blocks. */
    public static boolean force(ServerWorld world, ServerPlayerEntity player) {
        // LAST_SCARE is set to 0 and TURN_WINDOW to 20 before the forced attempt. On success
        // LAST_SCARE becomes the current time, so tick's cooldown applies again. On failure the
        // cooldown stays expired and the window stays open, so tick may try again on the next
        // tick, subject to its 1-in-12 roll.
        LAST_SCARE.put(player.func_110124_au(), 0L);
        TURN_WINDOW.put(player.func_110124_au(), 20);
        boolean ok = tryScare(world, player, true);
        if (ok) {
            LAST_SCARE.put(player.func_110124_au(), world.func_82737_E());
            WhispersDebug.freq("TurnAroundScare.force SUCCESS player="
                + player.func_200200_C_().getString());
        } else {
            WhispersDebug.freq("TurnAroundScare.force FAILED player="
                + player.func_200200_C_().getString() + " reason=no_safe_spawn");
        }
        return ok;
    }
}
