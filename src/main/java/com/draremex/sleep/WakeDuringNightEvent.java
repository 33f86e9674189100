/*
 * Night-one sleep event. It pushes world time into the night, reports the interrupt to
 * NightCycleManager, whispers an optional chat line, may jumpscare a player whose fear is at least
 * 45, and then adds major fear.
 */
package com.draremex.sleep;

import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;
import com.draremex.fear.FearManager;
import com.draremex.network.ChatWhisperPacket;
import com.draremex.network.JumpscarePacket;
import com.draremex.network.WhispersNetwork;
import com.draremex.nightsystem.NightCycleManager;
import com.draremex.util.WhispersChat;
import com.draremex.util.WhispersScheduler;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.world.server.ServerWorld;

public class WakeDuringNightEvent implements SleepEvent {
    @Override
    public boolean canRun(ServerPlayerEntity player, ServerWorld world, int night, int fear) {
        return night >= 1;
    }

    @Override
    public void run(ServerPlayerEntity player, ServerWorld world) {
        WhispersDebug.sleep(player.func_200200_C_().getString(), "WakeDuringNightEvent");
        WhispersScheduler.schedule(2, () -> {
            // Rounds the time down to a multiple of 24000 and adds 18000, so 50000 becomes 66000.
            // A value already past 18000 within its cycle moves back, so 47000 becomes 42000.
            world.func_241114_a_((world.func_72820_D() / 24000L) * 24000L + 18000L);
            NightCycleManager.onMonsterWakeInterrupt(world);
        });

        if (WhispersConfig.SERVER.enableChatMessages.get()) {
            String msg = WhispersChat.random(world.field_73012_v, player.func_200200_C_().getString());
            WhispersNetwork.sendToPlayer(new ChatWhisperPacket(msg), player);
        }

        // Fear is read before addMajor below, so this event's own fear gain cannot trigger its
        // jumpscare.
        if (WhispersConfig.SERVER.enableJumpscares.get() && FearManager.get(player) >= 45) {
            WhispersNetwork.sendToPlayer(new JumpscarePacket(8), player);
        }
        FearManager.addMajor(player, "wake_during_night");
    }
}
