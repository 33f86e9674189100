/*
 * Produces short decoy sightings for a player: either a peripheral cue sent to the client or a
 * Watcher entity placed at a vantage point and started with beginFakeSight. tryFakeSighting gates
 * on config and night phase, enforces a per-player cooldown kept in LAST_SPAWN, then rolls to pick
 * the kind. spawnFakeAt and forceFakeSighting skip the roll, and forceFakeSighting also resets the
 * cooldown stamp. forget drops a player's entry, and randomCooldown draws a value in the cooldown
 * range for callers.
 */
package com.draremex.events;

import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;
import com.draremex.entity.WatcherEntity;
import com.draremex.network.PeripheralSpawnPacket;
import com.draremex.network.WhispersNetwork;
import com.draremex.nightsystem.NightManager;
import com.draremex.registry.ModEntities;
import com.draremex.util.RayTraceUtil;
import com.draremex.util.WatcherPlacementUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;

/**
 * FakeSightingsManager — non-chasing fake sightings.
 *
 * While the mod is enabled and the night phase is active, tries at most one
 * decoy per cooldown, with weighted outcomes: peripheral-only cue or a short
 * fake Watcher.
 */
public final class FakeSightingsManager {
    private static final int MIN_COOLDOWN = 600;
    private static final int MAX_COOLDOWN = 900;
    /**
     * Game time of each player's last successful sighting; read by tryFakeSighting and written by
     * tryFakeSighting, forceFakeSighting and forget.
     */
    private static final Map<UUID, Long> LAST_SPAWN = new HashMap<UUID, Long>();

    private FakeSightingsManager() {
    }

    /**
     * Dropping the entry makes the next tryFakeSighting treat the last spawn as time 0.
     */
    public static void forget(UUID playerId) {
        LAST_SPAWN.remove(playerId);
    }

    public static boolean tryFakeSighting(ServerWorld world, ServerPlayerEntity player) {
        if (!WhispersConfig.SERVER.enableMod.get() || !NightManager.getPhase(world).isActive()) {
            return false;
        }

        final UUID playerId = player.func_110124_au();
        long now = world.func_82737_E();
        // With no entry, last is 0, so while world time is below 600 even the first attempt is
        // held back.
        long last = LAST_SPAWN.getOrDefault(playerId, 0L);
        // Uses the fixed MIN_COOLDOWN, not randomCooldown. For example, last 1000 and now 1300
        // leave 300 ticks, so the attempt is refused.
        long remain = MIN_COOLDOWN - (now - last);
        if (remain > 0L) {
            WhispersDebug.freq(String.format("FakeSighting attempt player=%s cooldownRemaining=%d spawned=false",
                    player.func_200200_C_().getString(), remain));
            return false;
        }

        // A roll of 0–34 (35%) sends a peripheral cue, 35–54 (20%) an entity with no close
        // fallback, and 55–99 (45%) an entity that may fall back to a peripheral cue.
        int roll = world.field_73012_v.nextInt(100);
        boolean spawned;
        if (roll < 35) {
            spawned = spawnPeripheralOnly(player, world);
        } else if (roll < 55) {
            spawned = spawnFakeEntity(world, player, false);
        } else {
            spawned = spawnFakeEntity(world, player, true);
        }

        // Only a successful spawn restarts the cooldown; a failure lets the next call try again at
        // once.
        if (spawned) {
            LAST_SPAWN.put(playerId, now);
            WhispersDebug.freq(String.format("FakeSighting attempt player=%s spawned=true roll=%d",
                    player.func_200200_C_().getString(), roll));
        } else {
            WhispersDebug.freq(String.format("FakeSighting attempt player=%s spawned=false roll=%d condFail=no_position",
                    player.func_200200_C_().getString(), roll));
        }
        return spawned;
    }

    public static boolean spawnPeripheralOnly(ServerPlayerEntity player, ServerWorld world) {
        // side is 0 or 1 with equal chance, and duration falls between 18 and 31 ticks.
        int side = world.field_73012_v.nextBoolean() ? 0 : 1;
        int duration = 18 + world.field_73012_v.nextInt(14);
        WhispersNetwork.sendToPlayer(new PeripheralSpawnPacket(side, duration), player);
        WhispersDebug.event(player.func_110124_au(), "fake_sighting peripheral side=" + side + " ticks=" + duration);
        // Always reports success, which is why other methods use it as their fallback.
        return true;
    }

    public static boolean spawnFakeEntity(ServerWorld world, ServerPlayerEntity player, boolean allowClose) {
        BlockPos pos = WatcherPlacementUtil.findNoticeableVantage(
                world, player, world.field_73012_v, WatcherPlacementUtil.VantageKind.AUTO);
        if (pos == null) {
            // Second placement search, used only when no vantage was found.
            pos = WatcherPlacementUtil.findObservationGround(world, player, world.field_73012_v);
        }
        // With allowClose, a missing position still yields a peripheral cue; without it, the call
        // fails.
        if (pos == null && allowClose) {
            return spawnPeripheralOnly(player, world);
        }
        if (pos == null) {
            return false;
        }

        // Only the allowClose path checks sight. When the line from the player's
        // func_174824_e(1.0F) point to the watcher eye is blocked, two rolls in three (nextInt(3)
        // of 1 or 2) swap to a peripheral cue, and the third spawns anyway.
        if (allowClose) {
            Vector3d eye = WatcherPlacementUtil.eyeAt(pos);
            if (!RayTraceUtil.visualLineOfSight(world, player.func_174824_e(1.0F), eye)
                    && world.field_73012_v.nextInt(3) != 0) {
                return spawnPeripheralOnly(player, world);
            }
        }

        WatcherEntity watcher = ModEntities.WATCHER.get().func_200721_a(world);
        if (watcher == null) {
            return false;
        }
        // Yaw is atan2 of the func_226281_cx_ and func_226277_ct_ differences, in degrees, minus
        // 90. A player 5 blocks along +z and level in x gives atan2 = 90°, so yaw is 0.
        float yaw = (float) Math.toDegrees(Math.atan2(
                player.func_226281_cx_() - pos.func_177952_p(),
                player.func_226277_ct_() - pos.func_177958_n())) - 90.0F;
        watcher.func_70012_b(pos.func_177958_n() + 0.5D, pos.func_177956_o(), pos.func_177952_p() + 0.5D, yaw, 0.0F);
        // The sighting lasts 20 to 40 ticks.
        int ticks = 20 + world.field_73012_v.nextInt(21);
        watcher.beginFakeSight(player, ticks);
        world.func_217376_c(watcher);
        WhispersDebug.event(player.func_110124_au(),
                "fake_sighting entity ticks=" + ticks + " at " + pos.func_177958_n() + "," + pos.func_177956_o() + "," + pos.func_177952_p());
        return true;
    }

    /**
     * Spawn a fake/decoy {@link WatcherEntity} at a pre-chosen {@code pos},
     * facing the player. No cooldown or phase checks run here.
     * If {@code pos} is null or the entity can't be created, falls back to a
     * peripheral cue so there is still always a visible cue.
     */
    public static boolean spawnFakeAt(ServerWorld world, ServerPlayerEntity player, BlockPos pos) {
        if (pos == null) {
            return spawnPeripheralOnly(player, world);
        }
        WatcherEntity watcher = ModEntities.WATCHER.get().func_200721_a(world);
        if (watcher == null) {
            return spawnPeripheralOnly(player, world);
        }
        float yaw = (float) Math.toDegrees(Math.atan2(
                player.func_226281_cx_() - pos.func_177952_p(),
                player.func_226277_ct_() - pos.func_177958_n())) - 90.0F;
        watcher.func_70012_b(pos.func_177958_n() + 0.5D, pos.func_177956_o(), pos.func_177952_p() + 0.5D, yaw, 0.0F);
        int ticks = 20 + world.field_73012_v.nextInt(21);
        watcher.beginFakeSight(player, ticks);
        world.func_217376_c(watcher);
        WhispersDebug.event(player.func_110124_au(),
                "fake_sighting at " + pos.func_177958_n() + "," + pos.func_177956_o() + "," + pos.func_177952_p());
        // Every path returns true, and unlike tryFakeSighting this method leaves LAST_SPAWN
        // untouched.
        return true;
    }

    public static int randomCooldown(ServerWorld world) {
        // nextInt(301) gives 0–300, so the result spans 600 to 900 inclusive; tryFakeSighting
        // itself does not call this.
        return MIN_COOLDOWN + world.field_73012_v.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }

    /** Always try an entity spawn, bypassing roll + cooldown. */
    public static boolean forceFakeSighting(ServerWorld world, ServerPlayerEntity player) {
        // The entry is cleared here and stamped fresh at the end, so after a forced call the
        // normal cooldown counts from now whether or not the entity appeared.
        LAST_SPAWN.remove(player.func_110124_au());
        // With allowClose true, spawnFakeEntity returns false only when the Watcher cannot be
        // created, and the peripheral fallback below then returns true.
        boolean spawned = spawnFakeEntity(world, player, true);
        if (!spawned) {
            spawned = spawnPeripheralOnly(player, world);
        }
        LAST_SPAWN.put(player.func_110124_au(), world.func_82737_E());
        WhispersDebug.freq("FakeSighting.force " + (spawned ? "SUCCESS" : "FELL_BACK_PERIPHERAL") + " player=" + player.func_200200_C_().getString());
        return spawned;
    }
}
