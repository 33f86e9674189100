/*
 * Spawns a watcher at the far end of a tunnel near an underground player, either from a rare
 * per-tick roll or on demand. tick passes a chain of gates before calling trySpawn: mod enabled,
 * night phase at least 2, EncounterGate, underground and low light, per-player cooldown,
 * HorrorDirector approval, then a 1-in-240 roll. LAST_SPAWN holds each player's last successful
 * spawn time and is shared by tick and force. Successful spawns register TUNNEL_WATCHER with
 * HorrorDirector and add medium fear. force skips the gates, tries up to three placements, and
 * calls cancelForce on every failure path.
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
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;

public final class TunnelWatcherManager {
    /**
     * A missing entry reads as 0, so a player's first check passes the cooldown once world time
     * reaches COOLDOWN_MIN.
     */
    private static final Map<UUID, Long> LAST_SPAWN = new HashMap<>();
    private static final long COOLDOWN_MIN = 1200L;
    private static final long COOLDOWN_VAR = 600L;

    private TunnelWatcherManager() {}

    public static void forget(UUID player) {
        LAST_SPAWN.remove(player);
    }

    /**
     * The gates are ordered so the 1-in-240 roll is drawn only after every other condition holds.
     */
    public static void tick(ServerWorld world, ServerPlayerEntity player) {
        if (!WhispersConfig.SERVER.enableMod.get()) {
            return;
        }
        if (!NightManager.getPhase(world).atLeast(2)) {
            return;
        }
        if (EncounterGate.blocksAmbientSpawns(player.func_110124_au())) {
            return;
        }
        if (!CaveParanoiaManager.isUnderground(world, player) || !CaveParanoiaManager.isLowLight(world, player)) {
            return;
        }
        long now = world.func_82737_E();
        long last = LAST_SPAWN.getOrDefault(player.func_110124_au(), 0L);
        // Example: last 5000 and now 5900 give remain 300, so no spawn. At now 6200, remain is 0
        // and the check passes.
        long remain = COOLDOWN_MIN - (now - last);
        if (remain > 0L) {
            return;
        }
        if (!HorrorDirector.canStartMajor(world, player, HorrorDirector.MajorEvent.TUNNEL_WATCHER)) {
            return;
        }
        // Once all gates are open, about one call in 240 gets past this point.
        if (world.field_73012_v.nextInt(240) != 0) {
            return;
        }
        // The time is recorded only on success. A failed placement leaves the cooldown expired, so
        // the next tick can roll again.
        if (trySpawn(world, player)) {
            LAST_SPAWN.put(player.func_110124_au(), now);
        }
    }

    /**
     * Public and callable without tick, so it repeats the EncounterGate check. Returns false when
     * no tunnel end is found or the factory returns null. The search outcome is logged through
     * WhispersDebug.freq.
     */
    public static boolean trySpawn(ServerWorld world, ServerPlayerEntity player) {
        if (EncounterGate.blocksAmbientSpawns(player.func_110124_au())) {
            return false;
        }
        BlockPos pos = WatcherPlacementUtil.findTunnelEndStand(world, player, world.field_73012_v);
        if (pos == null) {
            WhispersDebug.freq(String.format(
                "TunnelWatcher spawn check player=%s eligible=false reason=no_tunnel_end",
                player.func_200200_C_().getString()));
            return false;
        }
        // playerDist is the square root of func_70092_e at the block-centred position and is used
        // only in the debug line.
        double dist = Math.sqrt(player.func_70092_e(pos.func_177958_n() + 0.5, pos.func_177956_o(),
            pos.func_177952_p() + 0.5));
        WhispersDebug.freq(String.format(
            "TunnelWatcher spawn check player=%s tunnelEnd=(%d,%d,%d) playerDist=%.1f eligible=true",
            player.func_200200_C_().getString(), pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
            dist));
        WatcherEntity watcher = ModEntities.WATCHER.get().func_200721_a(world);
        if (watcher == null) {
            return false;
        }
        // Uses the same atan2-minus-90 facing formula as the other spawners.
        float yaw = (float) Math.toDegrees(Math.atan2(
            player.func_226281_cx_() - pos.func_177952_p(), player.func_226277_ct_() - pos.func_177958_n())) - 90;
        watcher.func_70012_b(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5, yaw, 0);
        watcher.beginTunnelWatch(player);
        world.func_217376_c(watcher);
        // The major event and fear are registered only after the entity has been passed to
        // func_217376_c.
        HorrorDirector.beginMajor(world, player, HorrorDirector.MajorEvent.TUNNEL_WATCHER);
        FearManager.addMedium(player, "tunnel_watcher");
        WhispersDebug.event(player.func_110124_au(),
            "tunnel_watcher at " + pos.func_177958_n() + "," + pos.func_177956_o() + "," + pos.func_177952_p());
        return true;
    }

    /** Spawns at the end of the player's current tunnel (with fallbacks), ignoring the cooldown. */
    public static boolean force(ServerWorld world, ServerPlayerEntity player) {
        // Resetting to 0 first means a failed forced spawn leaves tick's cooldown expired. On
        // success the entry is overwritten with the current time further down.
        LAST_SPAWN.put(player.func_110124_au(), 0L);
        // This player's pilgrim and cave stalker encounters are cleared, and HorrorDirector is
        // primed, before any search runs. Each failure path below undoes the priming with
        // cancelForce.
        PilgrimManager.cleanup(world, player.func_110124_au());
        CaveStalkerManager.cleanup(world, player.func_110124_au());
        HorrorDirector.primeForce(world, player);

        BlockPos pos = WatcherPlacementUtil.findTunnelEndStand(world, player, world.field_73012_v);
        String via = "tunnel_end";
        if (pos == null) {
            // First fallback: a floor 10..16 along the horizontal look direction. The second
            // fallback searches the player's own block column. via records which branch succeeded,
            // for the success log.
            pos = findStandableAhead(world, player, 10.0, 16.0);
            via = "ahead_fallback";
        }
        if (pos == null) {
            pos = WatcherPlacementUtil.findStandableFloor(world,
                player.func_233580_cy_().func_177958_n(), player.func_233580_cy_().func_177952_p(),
                player.func_233580_cy_().func_177956_o());
            via = "feet_fallback";
        }
        if (pos == null) {
            WhispersDebug.freq("TunnelWatcher.force FAILED player=" + player.func_200200_C_().getString()
                + " reason=no_safe_spawn");
            HorrorDirector.cancelForce(player.func_110124_au());
            return false;
        }

        WatcherEntity watcher = ModEntities.WATCHER.get().func_200721_a(world);
        if (watcher == null) {
            WhispersDebug.freq("TunnelWatcher.force FAILED player=" + player.func_200200_C_().getString()
                + " reason=entity_factory_null");
            HorrorDirector.cancelForce(player.func_110124_au());
            return false;
        }
        float yaw = (float) Math.toDegrees(Math.atan2(
            player.func_226281_cx_() - pos.func_177952_p(), player.func_226277_ct_() - pos.func_177958_n())) - 90;
        watcher.func_70012_b(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5, yaw, 0);
        watcher.beginTunnelWatch(player);
        // Here a false return from func_217376_c counts as failure, and LAST_SPAWN and the major
        // event are left unchanged.
        if (!world.func_217376_c(watcher)) {
            WhispersDebug.freq("TunnelWatcher.force FAILED player=" + player.func_200200_C_().getString()
                + " reason=addFreshEntity_rejected");
            HorrorDirector.cancelForce(player.func_110124_au());
            return false;
        }
        HorrorDirector.beginMajor(world, player, HorrorDirector.MajorEvent.TUNNEL_WATCHER);
        LAST_SPAWN.put(player.func_110124_au(), world.func_82737_E());
        FearManager.addMedium(player, "tunnel_watcher");
        WhispersDebug.freq(String.format("TunnelWatcher.force SUCCESS player=%s at (%d,%d,%d) via %s",
            player.func_200200_C_().getString(), pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
            via));
        return true;
    }

    /** Standable floor a few blocks ahead of the player's facing direction. */
    private static BlockPos findStandableAhead(ServerWorld world, ServerPlayerEntity player,
            double minDist, double maxDist) {
        // Keeps the first and third look components and normalizes them. If their length is under
        // 0.01 there is no usable direction, so the search gives up.
        Vector3d look = player.func_70040_Z();
        double horiz = Math.sqrt(look.field_72450_a * look.field_72450_a + look.field_72449_c * look.field_72449_c);
        if (horiz < 0.01) {
            return null;
        }
        double nx = look.field_72450_a / horiz;
        double nz = look.field_72449_c / horiz;
        int anchorY = player.func_233580_cy_().func_177956_o();
        for (int attempt = 0; attempt < 14; attempt++) {
            // The distance is minDist plus a random share of the span, and the span is floored at
            // 0.5 so equal or reversed bounds still vary. With 10 and 16 the distance is 10..16.
            // Each of the 14 attempts floors the target to a block column and asks
            // findStandableFloor from anchorY; the first hit wins.
            double dist = minDist + world.field_73012_v.nextDouble() * Math.max(0.5, maxDist - minDist);
            int x = (int) Math.floor(player.func_226277_ct_() + nx * dist);
            int z = (int) Math.floor(player.func_226281_cx_() + nz * dist);
            BlockPos floor = WatcherPlacementUtil.findStandableFloor(world, x, z, anchorY);
            if (floor != null) {
                return floor;
            }
        }
        return null;
    }
}
