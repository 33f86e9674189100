/*
 * Night-two sleep event. It spawns a crawling watcher three blocks off on each horizontal axis,
 * optionally whispers a chat line, adds major fear, and removes the watcher after a delay of 120.
 */
package com.draremex.sleep;

import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;
import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.fear.FearManager;
import com.draremex.network.ChatWhisperPacket;
import com.draremex.network.WhispersNetwork;
import com.draremex.util.WhispersChat;
import com.draremex.util.WhispersScheduler;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.world.server.ServerWorld;

public class CornerSitEvent implements SleepEvent {
    @Override
    public boolean canRun(ServerPlayerEntity player, ServerWorld world, int night, int fear) {
        return night >= 2;
    }

    @Override
    public void run(ServerPlayerEntity player, ServerWorld world) {
        WhispersDebug.sleep(player.func_200200_C_().getString(), "CornerSitEvent");
        // x and z each get +3 or -3 from separate coin flips, giving one of four corner positions;
        // for example, a player x of 10.5 becomes 13.5 or 7.5.
        double x = player.func_226277_ct_() + (world.field_73012_v.nextBoolean() ? 3 : -3);
        double z = player.func_226281_cx_() + (world.field_73012_v.nextBoolean() ? 3 : -3);
        WatcherEntity w = SleepEventManager.spawn(world, x, player.func_226278_cu_(), z, WatcherState.CRAWL, player);
        if (WhispersConfig.SERVER.enableChatMessages.get()) {
            WhispersNetwork.sendToPlayer(new ChatWhisperPacket(WhispersChat.random(world.field_73012_v, player.func_200200_C_().getString())), player);
        }
        FearManager.addMajor(player, "corner_sit");
        // spawn can return null, so the vanish task is only scheduled for a watcher that exists.
        if (w != null) {
            WhispersScheduler.schedule(120, w::vanish);
        }
    }
}
