/*
 * Night-three sleep event. It spawns a staring watcher one block diagonally from the player and
 * adds major fear. After a delay of 60 it sends an optional jumpscare and removes the watcher.
 */
package com.draremex.sleep;

import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;
import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.fear.FearManager;
import com.draremex.network.JumpscarePacket;
import com.draremex.network.WhispersNetwork;
import com.draremex.util.WhispersScheduler;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.world.server.ServerWorld;

public class BedsideStandEvent implements SleepEvent {
    @Override
    public boolean canRun(ServerPlayerEntity player, ServerWorld world, int night, int fear) {
        // This event is eligible from night 3 on, and SleepEventManager only offers events whose
        // canRun returns true.
        return night >= 3;
    }

    @Override
    public void run(ServerPlayerEntity player, ServerWorld world) {
        WhispersDebug.sleep(player.func_200200_C_().getString(), "BedsideStandEvent");
        // x and z each shift by +1 or -1 on separate coin flips from the world random, so the
        // watcher lands on one of four diagonal neighbours.
        double x = player.func_226277_ct_() + (world.field_73012_v.nextBoolean() ? 1 : -1);
        double z = player.func_226281_cx_() + (world.field_73012_v.nextBoolean() ? 1 : -1);
        int y = player.func_233580_cy_().func_177956_o();
        WatcherEntity w = SleepEventManager.spawn(world, x, y, z, WatcherState.STARE, player);
        FearManager.addMajor(player, "bedside_stand");
        if (w != null) {
            WhispersScheduler.schedule(60, () -> {
                if (WhispersConfig.SERVER.enableJumpscares.get()) {
                    WhispersNetwork.sendToPlayer(new JumpscarePacket(10), player);
                }
                w.vanish();
            });
        }
    }
}
