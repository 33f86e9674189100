/*
 * Blinks a Watcher into view near a player. trigger sends a BlinkPacket with a duration of 3 or 4,
 * logs the blink, adds medium fear, then schedules reposition after a delay of 2 in
 * WhispersScheduler. reposition picks a random point 10 to 18 blocks from the player and resolves
 * a Y for it. It then reuses the nearest eligible Watcher, or spawns a new one, and puts it into
 * BLINK_STARE aimed at the player. No per-player state is kept, so forget has nothing to clear.
 */
package com.draremex.events;

import com.draremex.debug.WhispersDebug;
import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.fear.FearManager;
import com.draremex.network.BlinkPacket;
import com.draremex.network.WhispersNetwork;
import com.draremex.registry.ModEntities;
import com.draremex.util.WatcherPlacementUtil;
import com.draremex.util.WhispersScheduler;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.gen.Heightmap;
import net.minecraft.world.server.ServerWorld;

/**
 * Watcher jump-cut / blinking: relocate a briefly-visible Watcher near the player.
 */
public final class BlinkManager {

    private BlinkManager() {}

    public static void forget(UUID player) {}

    public static void trigger(ServerPlayerEntity player, ServerWorld world) {
        if (!player.func_70089_S()) return;
        // nextInt(2) yields 0 or 1, so the duration sent to the client is 3 or 4.
        int duration = 3 + world.field_73012_v.nextInt(2);
        WhispersNetwork.sendToPlayer(new BlinkPacket(duration), player);
        WhispersDebug.blink(player.func_200200_C_().getString(), "duration=" + duration);
        FearManager.addMedium(player, "blink");

        // The player is checked again inside the task because the delay can outlast the earlier
        // check, and reposition repeats the check itself.
        WhispersScheduler.schedule(2, () -> {
            if (player.func_70089_S()) reposition(world, player);
        });
    }

    private static void reposition(ServerWorld world, ServerPlayerEntity player) {
        if (!player.func_70089_S()) return;

        double angle = world.field_73012_v.nextDouble() * Math.PI * 2;
        // The distance runs from 10 up to but not including 18. For example, nextDouble 0.5 gives
        // 14, and an angle of pi/2 puts the point 14 blocks along +z with x unchanged.
        double dist = 10 + world.field_73012_v.nextDouble() * 8;
        double x = player.func_226277_ct_() + Math.cos(angle) * dist;
        double z = player.func_226281_cx_() + Math.sin(angle) * dist;

        int ix = (int) Math.floor(x);
        int iz = (int) Math.floor(z);
        int y;
        // When func_226660_f_ is false for the player's block, the floor is searched in the target
        // column from the player's own Y, and that Y is used if no floor is found. Otherwise the
        // MOTION_BLOCKING_NO_LEAVES heightmap value for the column is used.
        if (!world.func_226660_f_(player.func_233580_cy_())) {
            BlockPos floor = WatcherPlacementUtil.findStandableFloor(world, ix, iz,
                    player.func_233580_cy_().func_177956_o());
            y = floor != null ? floor.func_177956_o() : player.func_233580_cy_().func_177956_o();
        } else {
            y = world.func_201676_a(Heightmap.Type.MOTION_BLOCKING_NO_LEAVES, ix, iz);
        }

        // An existing Watcher is moved rather than a second one spawned. Watchers busy with a cave
        // stalker, a command encounter or a horror script are never chosen.
        WatcherEntity watcher = nearestWatcher(world, player);
        if (watcher == null) {
            watcher = ModEntities.WATCHER.get().func_200721_a(world);
            if (watcher == null) return;
            watcher.func_70012_b(x, y, z, 0, 0);
            watcher.setTargetPlayer(player);
            world.func_217376_c(watcher);
            WhispersDebug.spawn("blink spawn at " + (int) x + "," + y + "," + (int) z);
        } else {
            watcher.func_70012_b(x, y, z, watcher.field_70177_z, 0);
        }

        // Hold the watcher briefly in a blink stare aimed at the player.
        watcher.setBriefAppearance(40 + world.field_73012_v.nextInt(24));
        // The brief appearance set just above lasts 40 to 63. State and target are applied to both
        // new and reused Watchers, and the reused branch gets its target only here.
        watcher.setState(WatcherState.BLINK_STARE);
        watcher.setTargetPlayer(player);
        watcher.func_70671_ap().func_75651_a(player, 60f, 60f);
    }

    private static WatcherEntity nearestWatcher(ServerWorld world, ServerPlayerEntity player) {
        // Candidates come from the box func_186662_g(64) builds around the player and are ranked
        // by func_70068_e against the player. An empty or fully filtered list gives null.
        List<WatcherEntity> near = world.func_217357_a(WatcherEntity.class,
                player.func_174813_aQ().func_186662_g(64));
        return near.stream()
                .filter(w -> !w.isCaveStalkerActive()
                        && !w.isCommandEncounter()
                        && !w.isHorrorScriptActive())
                .min(Comparator.comparingDouble(w -> w.func_70068_e(player)))
                .orElse(null);
    }
}
