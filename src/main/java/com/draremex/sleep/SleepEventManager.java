/*
 * Central entry for sleep horror. onSleep rolls a chance from night count and fear, picks one
 * eligible event at random, runs it, then applies one aftereffect and sends a dread linger packet.
 * force does the same without the config and chance gates. spawn is the shared helper the events
 * use to place a watcher.
 */
package com.draremex.sleep;

import com.draremex.config.WhispersConfig;
import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.fear.FearManager;
import com.draremex.network.DreadLingerPacket;
import com.draremex.network.WhispersNetwork;
import com.draremex.nightsystem.NightManager;
import com.draremex.registry.ModEntities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.world.server.ServerWorld;

/**
 * Picks and runs sleep horror events based on night count and fear.
 */
public final class SleepEventManager {
    /**
     * With night 1 only WakeDuringNightEvent qualifies; all four qualify from night 4.
     */
    private static final List<SleepEvent> EVENTS = Arrays.asList(
            new WakeDuringNightEvent(),
            new CornerSitEvent(),
            new BedsideStandEvent(),
            new LevitationEvent()
    );

    private SleepEventManager() {
    }

    public static void onSleep(ServerPlayerEntity player, ServerWorld world) {
        if (!WhispersConfig.SERVER.enableMod.get() || !WhispersConfig.SERVER.enableSleepEvents.get()) {
            return;
        }
        int night = NightManager.getNightCount(world);
        if (night < 1) {
            return;
        }
        int fear = FearManager.get(player);
        // The chance grows with night and fear and is capped at 0.85. For example, night 2 with
        // fear 50 gives 0.2 + 0.24 + 0.2 = 0.64, and night 6 alone already reaches the cap.
        float chance = Math.min(0.85f, 0.2f + night * 0.12f + fear / 250f);
        if (world.field_73012_v.nextFloat() > chance) {
            return;
        }

        List<SleepEvent> eligible = new ArrayList<>();
        for (SleepEvent event : EVENTS) {
            if (event.canRun(player, world, night, fear)) {
                eligible.add(event);
            }
        }
        if (eligible.isEmpty()) {
            return;
        }

        SleepEvent chosen = eligible.get(world.field_73012_v.nextInt(eligible.size()));
        chosen.run(player, world);
        // The aftereffect and linger follow only when an event actually ran; the linger lasts 360
        // to 639.
        SleepAftereffectManager.apply(world, player);
        sendDreadLinger(player, 360 + world.field_73012_v.nextInt(280));
    }

    /** Sends a generic dread linger packet to the player. */
    public static void sendDreadLinger(ServerPlayerEntity player, int durationTicks) {
        WhispersNetwork.sendToPlayer(new DreadLingerPacket(durationTicks, (byte) 0), player);
    }

    /** Sends a home-variant dread linger packet to the player. */
    public static void sendHomeDreadLinger(ServerPlayerEntity player, int durationTicks) {
        WhispersNetwork.sendToPlayer(new DreadLingerPacket(durationTicks, (byte) 1), player);
    }

    /** Runs one sleep event for this player without the chance roll, falling back to any event. */
    public static void force(ServerPlayerEntity player, ServerWorld world) {
        // Night is clamped to at least 1 so that events gated at night 1 stay eligible before the
        // first night is counted.
        int night = Math.max(1, NightManager.getNightCount(world));
        int fear = FearManager.get(player);
        List<SleepEvent> eligible = new ArrayList<>();
        for (SleepEvent event : EVENTS) {
            if (event.canRun(player, world, night, fear)) eligible.add(event);
        }
        // Falls back to every event when none qualifies, so force always runs one; its linger
        // lasts 400 to 719.
        if (eligible.isEmpty()) eligible = new ArrayList<>(EVENTS);
        SleepEvent chosen = eligible.get(world.field_73012_v.nextInt(eligible.size()));
        chosen.run(player, world);
        SleepAftereffectManager.apply(world, player);
        sendDreadLinger(player, 400 + world.field_73012_v.nextInt(320));
    }

    @Nullable
    public static WatcherEntity spawn(ServerWorld world, double x, double y, double z, WatcherState state,
                                      PlayerEntity lookAt) {
        // Returns null when the entity type yields no instance; the events null-check the result
        // before scheduling vanish.
        WatcherEntity watcher = ModEntities.WATCHER.get().func_200721_a(world);
        if (watcher == null) {
            return null;
        }
        watcher.func_70012_b(x, y, z, 0, 0);
        watcher.setState(state);
        // lookAt is optional; without it no target player is set.
        if (lookAt != null) {
            watcher.setTargetPlayer(lookAt);
            watcher.func_70671_ap().func_75651_a(lookAt, 60f, 60f);
        }
        world.func_217376_c(watcher);
        return watcher;
    }
}
