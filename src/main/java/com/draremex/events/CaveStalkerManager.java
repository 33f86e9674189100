/*
 * Runs a rare scripted encounter in which a Watcher spawns near a player underground, walks toward
 * them with chant and stick-tap sounds, and vanishes. It vanishes once within 9 blocks or after
 * 1200 units of func_82737_E time. PLAYER_DATA accumulates underground time, recent breaks and a
 * cooldown per player to decide eligibility. ENCOUNTERS maps each player to the one Watcher
 * stalking them. tick first advances any running encounter, and only when none exists does it test
 * the start gates. Starts pair with HorrorDirector.beginMajor, and endEncounter, the watcher_lost
 * path and pruneEncounters call endMajor.
 */
package com.draremex.events;

import com.draremex.audio.CaveStalkerSounds;
import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;
import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.fear.FearManager;
import com.draremex.nightsystem.NightManager;
import com.draremex.registry.ModEntities;
import com.draremex.util.ScriptedMovementUtil;
import com.draremex.util.WatcherPlacementUtil;
import com.draremex.util.WatcherSightUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;

/**
 * Rare cave encounter: a Watcher walks toward the player with stick-tap audio, then vanishes.
 */
public final class CaveStalkerManager {

    /**
     * undergroundTicks must reach 360. A qualifying tick adds 20, so that takes 18 calls from
     * zero, or fewer when underground breaks add their own 20s.
     */
    private static final int MINING_TICKS_REQUIRED = 18 * 20;
    /**
     * A break arriving more than 800 after the previous one restarts recentBreaks before counting
     * itself.
     */
    private static final int BREAK_WINDOW_TICKS = 40 * 20;
    private static final int MIN_RECENT_BREAKS = 4;
    /**
     * A normal start sets the next allowed time 6000 to 11999 ahead, via nextInt(6000).
     */
    private static final int COOLDOWN_MIN = 300 * 20;
    private static final int COOLDOWN_VAR = 300 * 20;
    private static final double WALK_SPEED = 0.18;
    private static final double VANISH_DISTANCE = 9.0;
    /**
     * Compared against startedTick and func_82737_E rather than the ticks counter, so the limit
     * holds by elapsed time even if tick calls are missed.
     */
    private static final int MAX_ENCOUNTER_TICKS = 1200;

    /**
     * Per-player eligibility counters, created on first break or first qualifying tick and dropped
     * when the phase falls below 3.
     */
    private static final Map<UUID, PlayerCaveData> PLAYER_DATA = new HashMap<>();
    /**
     * At most one encounter per player, and a player's presence here blocks every start check in
     * tick.
     */
    private static final Map<UUID, ActiveEncounter> ENCOUNTERS = new HashMap<>();

    private CaveStalkerManager() {}

    /**
     * All fields start at 0, so a fresh entry has no cooldown, and its first break restarts
     * recentBreaks once world time passes 800.
     */
    private static final class PlayerCaveData {
        int undergroundTicks;
        int recentBreaks;
        long lastBreakTick;
        long nextAllowedTick;
    }

    /**
     * ticks counts live tick calls and feeds only the end log. stickTapCooldown starts at 0, so
     * the first live tick plays a tap alongside the one-time chant.
     */
    private static final class ActiveEncounter {
        final UUID watcherId;
        final long startedTick;
        int ticks;
        boolean chantPlayed;
        int stickTapCooldown;

        ActiveEncounter(UUID watcherId, long startedTick) {
            this.watcherId = watcherId;
            this.startedTick = startedTick;
        }
    }

    /**
     * Drops state only, without touching the Watcher or HorrorDirector.
     */
    public static void forget(UUID player) {
        PLAYER_DATA.remove(player);
        ENCOUNTERS.remove(player);
    }

    /**
     * Removes the encounter, and if its Watcher is found and passes func_70089_S, clears sight
     * state, ends the encounter on the entity and makes it vanish. No HorrorDirector call is made
     * here.
     */
    public static void cleanup(ServerWorld world, UUID playerId) {
        ActiveEncounter enc = ENCOUNTERS.remove(playerId);
        if (enc == null) return;
        WatcherEntity watcher = findWatcher(world, enc.watcherId);
        if (watcher != null && watcher.func_70089_S()) {
            // Scrub sight-runtime state for this watcher.
            WatcherSightUtil.clearWatcher(watcher.func_110124_au());
            watcher.endCaveStalkerEncounter();
            watcher.vanish();
        }
    }

    public static boolean isActive(UUID player) {
        return ENCOUNTERS.containsKey(player);
    }

    /** Call on block break. */
    public static void onBlockBreak(ServerPlayerEntity player, ServerWorld world) {
        if (!WhispersConfig.SERVER.enableMod.get()) return;
        // Breaks are counted whatever the phase or position; only the undergroundTicks bonus
        // depends on being underground.
        PlayerCaveData data = PLAYER_DATA.computeIfAbsent(player.func_110124_au(), k -> new PlayerCaveData());
        long now = world.func_82737_E();
        // For example, a last break at 1000 and a new one at 1900 give a gap of 900, above 800, so
        // the count restarts and ends at 1.
        if (now - data.lastBreakTick > BREAK_WINDOW_TICKS) {
            data.recentBreaks = 0;
        }
        data.recentBreaks++;
        data.lastBreakTick = now;
        if (CaveParanoiaManager.isUnderground(world, player)) {
            data.undergroundTicks += 20;
        }
        // One break event feeds both this counter and CaveParanoiaManager's dwell.
        CaveParanoiaManager.onBlockBreak(player, world);
    }

    public static void tick(ServerWorld world, ServerPlayerEntity player) {
        if (!WhispersConfig.SERVER.enableMod.get()) return;
        // The running encounter is advanced before the phase and cave gates, so it keeps going
        // after the phase drops or the player leaves the cave.
        tickActiveEncounter(world, player);
        if (ENCOUNTERS.containsKey(player.func_110124_au())) return;
        if (!NightManager.getPhase(world).atLeast(3)) {
            // Removing the data also drops nextAllowedTick, so the cooldown does not survive a
            // phase drop.
            PLAYER_DATA.remove(player.func_110124_au());
            return;
        }

        // Never start a cave stalker while a pilgrim script is active.
        if (PilgrimManager.isActive(player.func_110124_au())) return;

        PlayerCaveData data = PLAYER_DATA.computeIfAbsent(player.func_110124_au(), k -> new PlayerCaveData());
        if (!CaveParanoiaManager.isUnderground(world, player) || !CaveParanoiaManager.isLowLight(world, player)) {
            // Outside caves or in brighter light, dwell decays by 4 per call, against a gain of 20
            // per qualifying call.
            data.undergroundTicks = Math.max(0, data.undergroundTicks - 4);
            return;
        }

        data.undergroundTicks += 20;
        long now = world.func_82737_E();
        // The break window is rechecked here so stale breaks expire even when the player stops
        // mining.
        if (now - data.lastBreakTick > BREAK_WINDOW_TICKS) {
            data.recentBreaks = 0;
        }
        if (data.undergroundTicks < MINING_TICKS_REQUIRED
                || data.recentBreaks < MIN_RECENT_BREAKS
                || now < data.nextAllowedTick) {
            return;
        }

        if (!HorrorDirector.canStartMajor(world, player, HorrorDirector.MajorEvent.CAVE_STALKER)) {
            return;
        }
        // The 1 in 64 roll comes only after HorrorDirector approval, so on average 64 fully
        // eligible calls pass before a spawn attempt.
        if (world.field_73012_v.nextInt(64) != 0) return;

        if (tryStartEncounter(world, player, data)) {
            WhispersDebug.freq(String.format("CaveStalker started player=%s", player.func_200200_C_().getString()));
            WhispersDebug.event(player.func_110124_au(), "cave_stalker started player=" + player.func_200200_C_().getString());
        }
    }

    private static boolean tryStartEncounter(ServerWorld world, ServerPlayerEntity player, PlayerCaveData data) {
        // Placement is searched with bounds 8 and 16 around the player.
        BlockPos spawn = WatcherPlacementUtil.positionBehindVisible(world, player, 8.0, 16.0, world.field_73012_v);
        if (spawn == null) {
            WhispersDebug.event(player.func_110124_au(), "cave_stalker fallback reason=no_spawn");
            applySpawnFallback(world, player);
            // A failed placement delays retries by 3000, while a null factory result just below
            // sets no delay.
            data.nextAllowedTick = world.func_82737_E() + 3000L;
            return false;
        }
        WatcherEntity watcher = ModEntities.WATCHER.get().func_200721_a(world);
        if (watcher == null) {
            applySpawnFallback(world, player);
            return false;
        }
        // atan2 of the z and x offsets from spawn to player, in degrees, minus 90. A player due +z
        // gives 90, so yaw 0; due +x gives 0, so yaw -90.
        float yaw = (float) Math.toDegrees(Math.atan2(player.func_226281_cx_() - spawn.func_177952_p(),
                player.func_226277_ct_() - spawn.func_177958_n())) - 90f;
        watcher.func_70012_b(spawn.func_177958_n() + 0.5, spawn.func_177956_o(), spawn.func_177952_p() + 0.5, yaw, 0f);
        watcher.setTargetPlayer(player);
        watcher.beginCaveStalkerEncounter(player);
        world.func_217376_c(watcher);
        long now = world.func_82737_E();
        // The encounter is recorded before beginMajor, and the counters reset so the next normal
        // start needs fresh dwell and breaks.
        ENCOUNTERS.put(player.func_110124_au(), new ActiveEncounter(watcher.func_110124_au(), now));
        HorrorDirector.beginMajor(world, player, HorrorDirector.MajorEvent.CAVE_STALKER);
        data.undergroundTicks = 0;
        data.recentBreaks = 0;
        data.nextAllowedTick = now + COOLDOWN_MIN + world.field_73012_v.nextInt(COOLDOWN_VAR);
        FearManager.addMedium(player, "cave_stalker_see");
        return true;
    }

    /** When no stalker can be placed, fall back to a paranoia cue or a fake sighting. */
    private static void applySpawnFallback(ServerWorld world, ServerPlayerEntity player) {
        if (CaveParanoiaManager.fireRandom(world, player)) return;
        FakeSightingsManager.tryFakeSighting(world, player);
    }

    /**
     * Test/dev hook — force-spawn a cave stalker. No underground gate.
     * Uses {@link WatcherPlacementUtil#positionBehindVisible} first, then falls back to other spots.
     */
    public static boolean force(ServerWorld world, ServerPlayerEntity player) {
        UUID id = player.func_110124_au();
        // Clears any running encounter and its Watcher first, since the map holds one per player.
        cleanup(world, id);
        // Bypass horror-event gates for a forced start.
        HorrorDirector.primeForce(world, player);
        // Four placement strategies are tried in order, and via records which one succeeded for
        // the success log.
        BlockPos spawn = WatcherPlacementUtil.positionBehindVisible(world, player, 8.0, 16.0, world.field_73012_v);
        String via = "behind_visible";
        if (spawn == null) {
            spawn = findStandableNear(world, player, 8.0, 14.0, false);
            via = "behind_fallback";
        }
        if (spawn == null) {
            // Next try ahead of the player.
            spawn = findStandableNear(world, player, 8.0, 14.0, true);
            via = "ahead_fallback";
        }
        // Final fallback: the floor in the player's own column, searched from the player's Y.
        if (spawn == null) {
            spawn = WatcherPlacementUtil.findStandableFloor(world,
                    player.func_233580_cy_().func_177958_n(),
                    player.func_233580_cy_().func_177952_p(),
                    player.func_233580_cy_().func_177956_o());
            via = "feet_fallback";
        }
        if (spawn == null) {
            WhispersDebug.freq("CaveStalker.force FAILED player=" + player.func_200200_C_().getString()
                    + " reason=no_safe_spawn");
            // Each failure path cancels the force primed above.
            HorrorDirector.cancelForce(id);
            return false;
        }
        WatcherEntity watcher = ModEntities.WATCHER.get().func_200721_a(world);
        if (watcher == null) {
            WhispersDebug.freq("CaveStalker.force FAILED player=" + player.func_200200_C_().getString()
                    + " reason=entity_factory_null");
            HorrorDirector.cancelForce(id);
            return false;
        }
        float yaw = (float) Math.toDegrees(Math.atan2(player.func_226281_cx_() - spawn.func_177952_p(),
                player.func_226277_ct_() - spawn.func_177958_n())) - 90f;
        watcher.func_70012_b(spawn.func_177958_n() + 0.5, spawn.func_177956_o(), spawn.func_177952_p() + 0.5, yaw, 0f);
        watcher.setTargetPlayer(player);
        watcher.beginCaveStalkerEncounter(player);
        // Here the result of func_217376_c is checked, and a false result fails the force.
        if (!world.func_217376_c(watcher)) {
            WhispersDebug.freq("CaveStalker.force FAILED player=" + player.func_200200_C_().getString()
                    + " reason=addFreshEntity_rejected");
            HorrorDirector.cancelForce(id);
            return false;
        }
        // PlayerCaveData is not touched, so a forced run neither resets counters nor sets a
        // cooldown.
        ENCOUNTERS.put(id, new ActiveEncounter(watcher.func_110124_au(), world.func_82737_E()));
        HorrorDirector.beginMajor(world, player, HorrorDirector.MajorEvent.CAVE_STALKER);
        FearManager.addMedium(player, "cave_stalker_see");
        WhispersDebug.freq(String.format("CaveStalker.force SUCCESS player=%s at (%d,%d,%d) via %s",
                player.func_200200_C_().getString(),
                spawn.func_177958_n(), spawn.func_177956_o(), spawn.func_177952_p(), via));
        return true;
    }

    /** Forward-cone / rear-cone fallback for cave stalkers when behind-visible fails. */
    private static BlockPos findStandableNear(ServerWorld world, ServerPlayerEntity player,
                                              double minDist, double maxDist, boolean forward) {
        // The look vector is flattened to its field_72450_a and field_72449_c components and
        // normalized. For example, 0.6 and 0 give horiz 0.6 and direction (1, 0). Below 0.01 there
        // is no usable direction, so null is returned.
        Vector3d look = player.func_70040_Z();
        double horiz = Math.sqrt(look.field_72450_a * look.field_72450_a + look.field_72449_c * look.field_72449_c);
        if (horiz < 0.01) return null;
        double nx = look.field_72450_a / horiz;
        double nz = look.field_72449_c / horiz;
        if (!forward) {
            nx = -nx;
            nz = -nz;
        }
        int anchorY = player.func_233580_cy_().func_177956_o();
        // Up to 14 random distances along that line, each searched for a floor from the player's
        // Y. With min 8 and max 14 the distance is 8 to 14, and the 0.5 floor keeps the range
        // positive.
        for (int attempt = 0; attempt < 14; attempt++) {
            double dist = minDist + world.field_73012_v.nextDouble() * Math.max(0.5, maxDist - minDist);
            int x = (int) Math.floor(player.func_226277_ct_() + nx * dist);
            int z = (int) Math.floor(player.func_226281_cx_() + nz * dist);
            BlockPos floor = WatcherPlacementUtil.findStandableFloor(world, x, z, anchorY);
            if (floor != null) return floor;
        }
        return null;
    }

    private static void tickActiveEncounter(ServerWorld world, ServerPlayerEntity player) {
        ActiveEncounter enc = ENCOUNTERS.get(player.func_110124_au());
        if (enc == null) return;

        WatcherEntity watcher = findWatcher(world, enc.watcherId);
        // A missing Watcher, one failing func_70089_S, or one whose cave stalker flag is off drops
        // the encounter without the vanish sound. endMajor is called only if a major event is
        // still active.
        if (watcher == null || !watcher.func_70089_S() || !watcher.isCaveStalkerActive()) {
            ENCOUNTERS.remove(player.func_110124_au());
            if (HorrorDirector.isMajorActive(player.func_110124_au())) {
                HorrorDirector.endMajor(world, player, HorrorDirector.MajorEvent.CAVE_STALKER, "watcher_lost");
            }
            return;
        }

        enc.ticks++;
        long elapsed = world.func_82737_E() - enc.startedTick;
        if (elapsed >= MAX_ENCOUNTER_TICKS) {
            endEncounter(world, player, watcher, enc, "timeout");
            return;
        }

        BlockPos watcherPos = watcher.func_233580_cy_();

        // The chant plays once, on the first live tick.
        if (!enc.chantPlayed) {
            CaveStalkerSounds.playChantSound(world, player, watcherPos);
            enc.chantPlayed = true;
        }

        if (enc.stickTapCooldown > 0) {
            enc.stickTapCooldown--;
        } else {
            CaveStalkerSounds.playStickTapSound(world, player, watcherPos);
            // The cooldown is set to 32 to 49 and drops by one per call, so taps come every 33 to
            // 50 calls.
            enc.stickTapCooldown = 32 + world.field_73012_v.nextInt(18);
        }

        // Sounds play before the distance check, so the tick that ends the encounter can still
        // tap.
        double dist = Math.sqrt(watcher.func_70068_e(player));
        // Vanish once the stalker gets close enough.
        if (dist <= VANISH_DISTANCE) {
            endEncounter(world, player, watcher, enc, "proximity");
            return;
        }

        // WALK is reapplied every tick before the step and the facing update.
        watcher.setState(WatcherState.WALK);
        ScriptedMovementUtil.stepToward(watcher, player, WALK_SPEED);
        watcher.faceTowardPlayer(player);
    }

    private static void endEncounter(ServerWorld world, ServerPlayerEntity player,
                                     WatcherEntity watcher, ActiveEncounter enc, String reason) {
        // The vanish sound plays at the Watcher's position, then sight state is cleared before the
        // entity flag ends and the Watcher vanishes. The map entry and major event are removed
        // afterwards, with reason passed through to endMajor and the logs.
        CaveStalkerSounds.playVanishSound(world, player, watcher.func_233580_cy_());
        // Clear sight-runtime state for this watcher.
        WatcherSightUtil.clearWatcher(watcher.func_110124_au());
        watcher.endCaveStalkerEncounter();
        watcher.vanish();
        ENCOUNTERS.remove(player.func_110124_au());
        HorrorDirector.endMajor(world, player, HorrorDirector.MajorEvent.CAVE_STALKER, reason);
        FearManager.addTiny(player, "cave_stalker_whisper");
        WhispersDebug.freq(String.format("CaveStalker ended player=%s reason=%s", player.func_200200_C_().getString(), reason));
        WhispersDebug.event(player.func_110124_au(), "cave_stalker ended reason=" + reason + " ticks=" + enc.ticks);
    }

    private static WatcherEntity findWatcher(ServerWorld world, UUID id) {
        // Anything that is not a WatcherEntity, including a null result, yields null.
        Entity entity = world.func_217461_a(id);
        return entity instanceof WatcherEntity ? (WatcherEntity) entity : null;
    }

    /** Periodic prune for orphan encounters (watcher entity vanished without cleanup). */
    public static void pruneEncounters(ServerWorld world) {
        // Removal goes through the iterator so entries can be dropped mid-loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, ActiveEncounter>> it = ENCOUNTERS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, ActiveEncounter> entry = it.next();
            if (findWatcher(world, entry.getValue().watcherId) == null) {
                // If this lookup by UUID returns null, or no major event is active, only the map
                // entry is removed.
                ServerPlayerEntity player = world.func_73046_m().func_184103_al().func_177451_a(entry.getKey());
                if (player != null && HorrorDirector.isMajorActive(entry.getKey())) {
                    HorrorDirector.endMajor(world, player, HorrorDirector.MajorEvent.CAVE_STALKER,
                            "orphan_prune");
                }
                it.remove();
            }
        }
    }
}
