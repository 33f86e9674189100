/*
 * Contract for a sleep horror event: canRun gates eligibility by night and fear, and run performs
 * the event.
 */
package com.draremex.sleep;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.world.server.ServerWorld;

public interface SleepEvent {
    boolean canRun(ServerPlayerEntity player, ServerWorld world, int night, int fear);

    void run(ServerPlayerEntity player, ServerWorld world);
}
