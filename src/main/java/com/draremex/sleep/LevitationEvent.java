/*
 * Night-four sleep event that lifts the player 2.5 above their start for FLOAT_TICKS, with a
 * watcher hovering 5 above, then puts them back. A single scheduled task undoes every change made
 * at the start: the flag passed to func_189654_d, the LevitationPacket state, the position and the
 * hover watcher.
 */
package com.draremex.sleep;

import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;
import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.fear.FearManager;
import com.draremex.network.ChatWhisperPacket;
import com.draremex.network.JumpscarePacket;
import com.draremex.network.LevitationPacket;
import com.draremex.network.WhispersNetwork;
import com.draremex.registry.ModSounds;
import com.draremex.util.SoundUtil;
import com.draremex.util.WhispersChat;
import com.draremex.util.WhispersScheduler;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;

public class LevitationEvent implements SleepEvent {
    /**
     * Length of the float, used as the delay before the restore task runs.
     */
    private static final int FLOAT_TICKS = 100;

    @Override
    public boolean canRun(ServerPlayerEntity player, ServerWorld world, int night, int fear) {
        return night >= 4;
    }

    @Override
    public void run(ServerPlayerEntity player, ServerWorld world) {
        WhispersDebug.sleep(player.func_200200_C_().getString(), "LevitationEvent");
        // The start coordinates are captured before the player is moved, because the restore task
        // sends the player back to exactly these values.
        double x = player.func_226277_ct_();
        double y = player.func_226278_cu_();
        double z = player.func_226281_cx_();
        player.func_213317_d(Vector3d.field_186680_a);
        player.func_189654_d(true);
        player.field_71135_a.func_147364_a(x, y + 2.5, z, player.field_70177_z, player.field_70125_A);
        player.field_70133_I = true;
        WhispersNetwork.sendToPlayer(new LevitationPacket(true), player);
        SoundUtil.playToPlayer(player, ModSounds.AMBIENCE, "ambience", SoundCategory.AMBIENT, x, y, z, 0.9f, 1.0f);
        WatcherEntity hover = SleepEventManager.spawn(world, x, y + 5, z, WatcherState.SLEEP_HOVER, player);
        if (WhispersConfig.SERVER.enableChatMessages.get()) {
            WhispersNetwork.sendToPlayer(new ChatWhisperPacket(WhispersChat.random(world.field_73012_v, player.func_200200_C_().getString())), player);
        }
        FearManager.addMajor(player, "levitation");
        // The task reads the config when it fires, so a change to jumpscares during the float
        // takes effect. hover is null-checked because spawn may fail.
        WhispersScheduler.schedule(FLOAT_TICKS, () -> {
            player.func_189654_d(false);
            player.func_213317_d(Vector3d.field_186680_a);
            // Returns the player to the saved start rather than leaving them where they are,
            // keeping their current field_70177_z and field_70125_A.
            player.field_71135_a.func_147364_a(x, y, z, player.field_70177_z, player.field_70125_A);
            player.field_70133_I = true;
            WhispersNetwork.sendToPlayer(new LevitationPacket(false), player);
            if (WhispersConfig.SERVER.enableJumpscares.get()) {
                WhispersNetwork.sendToPlayer(new JumpscarePacket(15), player);
            }
            if (hover != null) hover.vanish();
        });
    }
}
