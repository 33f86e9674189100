/*
 * Runs a per-player countdown to the next rare scare during active night phases. NEXT_PULSE stores
 * the tick when each player's next pulse is due, and a missing entry (read as 0) means no pulse is
 * scheduled yet. That entry is dropped whenever the night phase is inactive, so every night starts
 * again with a short opener delay. When a pulse comes due, the next one is scheduled first, then
 * RareEventManager is asked to fire, with an uncertainty beat as the fallback if it doesn't.
 */
package com.draremex.events;

import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;
import com.draremex.nightsystem.NightManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.world.server.ServerWorld;

/**
 * Drives rare jump-scare events (RareEventManager) on a slow pulse cadence,
 * falling back to an uncertainty beat when no rare event fires.
 */
public final class HorrorPulseManager {

    private static final Map<UUID, Long> NEXT_PULSE = new HashMap<>();

    private HorrorPulseManager() { }

    public static void forget(UUID player) { NEXT_PULSE.remove(player); }

    public static void tick(ServerWorld world, ServerPlayerEntity player) {
        if (!WhispersConfig.SERVER.enableMod.get()) { return; }
        if (!NightManager.getPhase(world).isActive()) {
            NEXT_PULSE.remove(player.func_110124_au());
            return;
        }
        // Due ticks are only checked on multiples of TICK_INTERVAL, so a pulse can land up to 19
        // ticks after its scheduled tick.
        if (world.func_82737_E() % HorrorPulseSettings.TICK_INTERVAL != 0) { return; }

        UUID id = player.func_110124_au();
        long now = world.func_82737_E();
        long next = NEXT_PULSE.getOrDefault(id, 0L);
        boolean highNight = NightManager.getPhase(world).atLeast(5);

        // Opener example: on night 5+ it is 900 + nextInt(900), giving 900..1799 ticks; otherwise
        // it is 1400 + nextInt(1200), giving 1400..2599.
        if (next == 0L) {
            int opener = highNight
                    ? HorrorPulseSettings.PULSE_MIN_TICKS / 2
                            + world.field_73012_v.nextInt(HorrorPulseSettings.PULSE_MIN_TICKS / 2)
                    : 1400
                            + world.field_73012_v.nextInt(HorrorPulseSettings.PULSE_MAX_TICKS / 4);
            scheduleNext(id, now, opener);
            WhispersDebug.freq(String.format("HorrorPulse scheduled opener player=%s in=%d ticks",
                player.func_200200_C_().getString(), opener));
            WhispersDebug.event(id, "pulse scheduled opener in " + opener + " ticks");
            return;
        }
        if (now < next) { return; }

        // A blocked pulse is retried soon, 40..119 ticks later, instead of waiting out a full gap.
        if (EncounterGate.blocksAmbientSpawns(id)) {
            scheduleNext(id, now, 40 + world.field_73012_v.nextInt(80));
            WhispersDebug.freq(String.format("HorrorPulse deferred player=%s (major active)",
                player.func_200200_C_().getString()));
            return;
        }

        // On night 5+ the director's SILENCE gate is skipped, so pulses keep coming even in quiet
        // phases; elsewhere they retry in 60..179 ticks.
        if (!HorrorDirector.allowsMinor(id) && !highNight) {
            scheduleNext(id, now, 60 + world.field_73012_v.nextInt(120));
            WhispersDebug.freq(String.format("HorrorPulse deferred player=%s state=SILENCE",
                player.func_200200_C_().getString()));
            return;
        }

        int min = highNight ? 1400 : HorrorPulseSettings.PULSE_MIN_TICKS;
        int max = highNight ? HorrorPulseSettings.PULSE_MAX_TICKS * 2 / 3 : HorrorPulseSettings.PULSE_MAX_TICKS;
        // The +1 makes max reachable: normally 1800 + nextInt(3001) gives 1800..4800; on high
        // nights min 1400, max 3200 and span 1801.
        int span = max - min + 1;
        int delay = min + world.field_73012_v.nextInt(span);
        // Rescheduling before the fire attempt keeps the cadence the same whether or not a rare
        // event fires.
        scheduleNext(id, now, delay);

        WhispersDebug.freq(String.format("HorrorPulse triggered player=%s nextIn=%d ticks",
            player.func_200200_C_().getString(), delay));
        WhispersDebug.event(id, "pulse due player=" + player.func_200200_C_().getString());

        boolean fired = RareEventManager.firePulse(world, player);
        if (!fired) {
            UncertaintyHorrorManager.maybeUncertaintyBeat(world, player);
        }
    }

    private static void scheduleNext(UUID id, long now, int delay) {
        NEXT_PULSE.put(id, now + delay);
    }
}
