/*
 * Runs a rare underground scare in which a watcher appears at a tunnel end and walks toward a
 * player until the player approaches, it arrives, or a time limit passes. Static maps keyed by
 * player UUID hold the mining counters, one live encounter per player and the last force result.
 * `tick` is the entry point: with an encounter active it only advances that encounter; otherwise
 * it runs a chain of eligibility checks that can lead to `beginEncounter`. An encounter moves
 * through the APPROACH_AUDIO, SPAWN and WALK phases and finishes in `endEncounter`, which also
 * releases the HorrorDirector major-event slot. `force` skips the checks and starts directly in
 * WALK, and `prune` drops encounters whose watcher has disappeared or that stay too long in a
 * pre-walk phase.
 */
package com.draremex.events;

import com.draremex.audio.CaveStalkerSounds;
import com.draremex.audio.PilgrimStickSound;
import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;
import com.draremex.entity.WatcherEntity;
import com.draremex.fear.FearManager;
import com.draremex.nightsystem.NightManager;
import com.draremex.registry.ModEntities;
import com.draremex.util.PilgrimMovementUtil;
import com.draremex.util.WatcherPlacementUtil;
import com.draremex.util.WatcherSightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * PILGRIM — rare, long tunnel walk. The watcher vanishes when the player approaches or it arrives.
 */
public final class PilgrimManager {
    private static final Logger LOG = LogManager.getLogger("WHISPERS");

    /**
     * Encounter stages, advanced by `tickEncounter`; END is never assigned here and, like any
     * other unmatched value, falls to the default branch that ends the encounter.
     */
    private enum Phase {
        APPROACH_AUDIO,
        SPAWN,
        WALK,
        END
    }

    /**
     * Per-player counters that persist between encounters; both `tick` and `onBlockBreak` create
     * an entry lazily with computeIfAbsent.
     */
    private static final class PlayerState {
        /**
         * Grows by 10 on each eligibility check spent underground in low light and by 25 on each
         * underground block break, loses 8 on a check outside those conditions (never below 0),
         * and is reset to 0 by a night phase below 3 or by an encounter start.
         */
        int miningDwell;
        /**
         * Count of breaks in the current streak; a gap of more than 800 ticks since
         * `lastBreakTick` resets it.
         */
        int recentBreaks;
        long lastBreakTick;
        /**
         * Earliest `now` at which another natural encounter may begin; `force` does not read it.
         */
        long nextAllowedTick;
    }

    /**
     * Mutable state of one live encounter, stored in ACTIVE and changed in place on each tick.
     */
    private static final class Encounter {
        Phase phase = Phase.APPROACH_AUDIO;
        int phaseTicks;
        /**
         * Distance baseline for the approach test; it starts at Double.MAX_VALUE and is replaced
         * by the real distance once the watcher exists.
         */
        double lastPlayerDist;
        int walkTicks;
        java.util.UUID watcherId;
        /**
         * Block where the watcher stands; during APPROACH_AUDIO it is also where the first chant
         * is placed.
         */
        BlockPos tunnelEnd;
        boolean chantStarted;
        /**
         * Ticks left before breathing may play again; it counts down by 1 on each phase tick.
         */
        int breathCooldown;
        /**
         * True while a stick_tap clip is taken to be playing; `stickTapSoundStartTick` marks when
         * it began so elapsed time can be compared with STICK_TAP_DURATION_TICKS.
         */
        boolean stickTapSoundStarted;
        long stickTapSoundStartTick;

        Encounter(BlockPos tunnelEnd) {
            this.tunnelEnd = tunnelEnd;
            this.lastPlayerDist = Double.MAX_VALUE;
        }
    }

    /**
     * Maps are keyed by player UUID; `forget` clears all three for one player and does not touch
     * any spawned watcher.
     */
    private static final Map<java.util.UUID, PlayerState> PLAYERS = new HashMap<>();
    private static final Map<java.util.UUID, Encounter> ACTIVE = new HashMap<>();
    private static final Map<java.util.UUID, String> LAST_FORCE_MESSAGE = new HashMap<>();

    private PilgrimManager() {
    }

    public static boolean isActive(java.util.UUID player) {
        return ACTIVE.containsKey(player);
    }

    public static void forget(java.util.UUID player) {
        PLAYERS.remove(player);
        ACTIVE.remove(player);
        LAST_FORCE_MESSAGE.remove(player);
    }

    /**
     * Returns the last success or failure text from `force`, or a fixed placeholder when no
     * attempt has been recorded for this player.
     */
    public static String lastForceMessage(java.util.UUID player) {
        return LAST_FORCE_MESSAGE.getOrDefault(player, "no force attempt recorded");
    }

    /**
     * Removes the player's encounter without an end reason. Unlike `endEncounter`, it plays no
     * vanish sound and does not call HorrorDirector.endMajor. The watcher is only looked up and
     * made to vanish when an id was stored, so an encounter still in APPROACH_AUDIO just
     * disappears from the map.
     */
    public static void cleanup(ServerWorld world, java.util.UUID playerId) {
        Encounter enc = ACTIVE.remove(playerId);
        if (enc == null) {
            return;
        }
        if (enc.stickTapSoundStarted) {
            WhispersDebug.freq("Pilgrim end stop stick sound reason=cleanup player=" + playerId);
            enc.stickTapSoundStarted = false;
        }
        if (enc.watcherId == null) {
            return;
        }
        WatcherEntity watcher = findWatcher(world, enc.watcherId);
        if (watcher != null && watcher.func_70089_S()) {
            WatcherSightUtil.clearWatcher(watcher.func_110124_au());
            watcher.endPilgrimEncounter();
            watcher.vanish();
        }
    }

    /** Track mining dwell + break rate. */
    public static void onBlockBreak(ServerPlayerEntity player, ServerWorld world) {
        // Counters stop updating while the mod is disabled, so stale values remain until the next
        // eligibility check adjusts them.
        if (!WhispersConfig.SERVER.enableMod.get()) {
            return;
        }
        PlayerState state = PLAYERS.computeIfAbsent(player.func_110124_au(), k -> new PlayerState());
        long now = world.func_82737_E();
        if (now - state.lastBreakTick > 800L) {
            state.recentBreaks = 0;
        }
        state.recentBreaks++;
        state.lastBreakTick = now;
        if (CaveParanoiaManager.isUnderground(world, player)) {
            state.miningDwell += 25;
        }
    }

    /**
     * Eligibility checks run in a fixed order, and cheap or blocking checks come before any
     * counter changes. Counters only change once the night phase is at least 3 and HorrorDirector
     * allows a PILGRIM start. The random roll and the tunnel search happen last.
     */
    public static void tick(ServerWorld world, ServerPlayerEntity player, long worldTime) {
        if (!WhispersConfig.SERVER.enableMod.get()) {
            return;
        }

        // An active encounter takes the whole tick; it advances on every call, not only on
        // eligibility intervals.
        if (ACTIVE.containsKey(player.func_110124_au())) {
            tickEncounter(world, player);
            return;
        }

        // Tick-rate guard
        if (worldTime % PilgrimSettings.ELIGIBILITY_TICK_INTERVAL != 0L) {
            return;
        }
        if (CaveStalkerManager.isActive(player.func_110124_au())) {
            return;
        }
        // Before night phase 3, the existing counters are zeroed rather than decayed, so mining
        // done earlier in the night does not carry over.
        if (!NightManager.getPhase(world).atLeast(3)) {
            PlayerState idle = PLAYERS.get(player.func_110124_au());
            if (idle != null) {
                idle.miningDwell = 0;
                idle.recentBreaks = 0;
            }
            return;
        }
        if (!HorrorDirector.canStartMajor(world, player, HorrorDirector.MajorEvent.PILGRIM)) {
            return;
        }

        PlayerState state = PLAYERS.computeIfAbsent(player.func_110124_au(), k -> new PlayerState());

        if (!CaveParanoiaManager.isUnderground(world, player)
                || !CaveParanoiaManager.isLowLight(world, player)) {
            // Example: a dwell of 5 outside the tunnel conditions drops to max(0, 5 - 8) = 0.
            state.miningDwell = Math.max(0, state.miningDwell - 8);
            return;
        }

        // Accumulate mining dwell while underground in low light
        state.miningDwell += 10;
        long now = world.func_82737_E();
        // This applies the same 800-tick streak reset as `onBlockBreak`, so a player who stopped
        // mining loses the break count even with no new break.
        if (now - state.lastBreakTick > 800L) {
            state.recentBreaks = 0;
        }

        if (now < state.nextAllowedTick) {
            return;
        }

        if (state.miningDwell < PilgrimSettings.MINING_DWELL_REQUIRED || state.recentBreaks < PilgrimSettings.MIN_RECENT_BREAKS) {
            WhispersDebug.freq(String.format("PilgrimManager eligible=false player=%s miningDwell=%d breaks=%d",
                    player.func_200200_C_().getString(), state.miningDwell, state.recentBreaks));
            return;
        }

        // Final probabilistic check: ~1 in 1024 per 100-tick check
        int roll = world.field_73012_v.nextInt(PilgrimSettings.SPAWN_ROLL_DENOMINATOR);
        if (roll != 0) {
            WhispersDebug.freq(String.format("PilgrimManager roll chance=1/%d result=fail player=%s",
                    PilgrimSettings.SPAWN_ROLL_DENOMINATOR, player.func_200200_C_().getString()));
            return;
        }

        // A passed roll still needs a tunnel-end position; without one nothing is consumed and the
        // next check rolls again.
        BlockPos tunnelEnd = WatcherPlacementUtil.findTunnelEndStand(world, player, world.field_73012_v);
        if (tunnelEnd == null) {
            WhispersDebug.freq(String.format("PilgrimManager roll passed but no tunnelEnd player=%s",
                    player.func_200200_C_().getString()));
            return;
        }

        WhispersDebug.freq(String.format("PilgrimManager roll chance=1/%d result=pass player=%s tunnelEnd=(%d,%d,%d)",
                PilgrimSettings.SPAWN_ROLL_DENOMINATOR, player.func_200200_C_().getString(),
                tunnelEnd.func_177958_n(), tunnelEnd.func_177956_o(), tunnelEnd.func_177952_p()));
        beginEncounter(world, player, state, tunnelEnd);
    }

    /**
     * The encounter is stored before HorrorDirector is told, so `isActive` is already true.
     * Counters reset so the next encounter needs fresh mining.
     */
    private static void beginEncounter(ServerWorld world, ServerPlayerEntity player, PlayerState state,
            BlockPos tunnelEnd) {
        long now = world.func_82737_E();
        ACTIVE.put(player.func_110124_au(), new Encounter(tunnelEnd.func_185334_h()));
        HorrorDirector.beginMajor(world, player, HorrorDirector.MajorEvent.PILGRIM);
        state.miningDwell = 0;
        state.recentBreaks = 0;
        // nextInt(VAR + 1) returns 0..VAR inclusive, so the cooldown ends between
        // COOLDOWN_MIN_TICKS and COOLDOWN_MIN_TICKS + COOLDOWN_VAR_TICKS ticks after now.
        state.nextAllowedTick = now + PilgrimSettings.COOLDOWN_MIN_TICKS + world.field_73012_v.nextInt(PilgrimSettings.COOLDOWN_VAR_TICKS + 1);

        WhispersDebug.freq(String.format("Pilgrim encounter started player=%s at (%d,%d,%d)",
                player.func_200200_C_().getString(),
                tunnelEnd.func_177958_n(), tunnelEnd.func_177956_o(), tunnelEnd.func_177952_p()));
        LOG.info("[WHISPERS] Pilgrim event started player={} pos=({},{},{})",
                player.func_200200_C_().getString(),
                tunnelEnd.func_177958_n(), tunnelEnd.func_177956_o(), tunnelEnd.func_177952_p());
        WhispersDebug.event(player.func_110124_au(), "pilgrim begin tunnel=" + tunnelEnd.func_177958_n() + ","
                + tunnelEnd.func_177956_o() + "," + tunnelEnd.func_177952_p());
    }

    private static void tickEncounter(ServerWorld world, ServerPlayerEntity player) {
        Encounter enc = ACTIVE.get(player.func_110124_au());
        if (enc == null) {
            return;
        }
        // phaseTicks is incremented before dispatch, so the first tick a phase handler sees is 1
        // (which is why the chant check tests == 1).
        enc.phaseTicks++;

        switch (enc.phase) {
            case APPROACH_AUDIO:
                tickApproachAudio(world, player, enc);
                break;
            case SPAWN:
                spawnWatcher(world, player, enc);
                break;
            case WALK:
                tickWalk(world, player, enc);
                break;
            default:
                endEncounter(world, player, enc, null, "unknown_phase");
                break;
        }
    }

    /**
     * The chant plays once on the first tick, at the tunnel end rather than at the player.
     */
    private static void tickApproachAudio(ServerWorld world, ServerPlayerEntity player, Encounter enc) {
        if (enc.phaseTicks == 1) {
            CaveStalkerSounds.playChantSound(world, player, enc.tunnelEnd);
            enc.chantStarted = true;
        }
        // Breathing needs both the cooldown at 0 and a multiple of 60. Example: it plays at tick
        // 60 and sets cooldown 40, which counts down over ticks 61–100, so the next play is at
        // tick 120.
        if (enc.breathCooldown > 0) {
            enc.breathCooldown--;
        } else if (enc.phaseTicks % 60 == 0) {
            com.draremex.util.SpatialSoundUtil.playDistantBreathing(player);
            enc.breathCooldown = 40;
        }
        // Reaching APPROACH_AUDIO_TICKS switches to SPAWN with phaseTicks 0, so the watcher is
        // created on the following tick.
        if (enc.phaseTicks >= PilgrimSettings.APPROACH_AUDIO_TICKS) {
            enc.phase = Phase.SPAWN;
            enc.phaseTicks = 0;
        }
    }

    /**
     * SPAWN lasts one tick. The watcher is placed at the block's centre in x and z, turned toward
     * the player, registered with the world, and the encounter moves straight into WALK.
     */
    private static void spawnWatcher(ServerWorld world, ServerPlayerEntity player, Encounter enc) {
        WatcherEntity watcher = ModEntities.WATCHER.get().func_200721_a(world);
        if (watcher == null) {
            endEncounter(world, player, enc, null, "spawn-fail");
            return;
        }
        // The yaw is atan2(dz, dx) in degrees minus 90. Example: a player 10 blocks toward +z
        // gives atan2(10, 0) = 90°, so yaw = 0.
        float yaw = (float) Math.toDegrees(Math.atan2(
                player.func_226281_cx_() - enc.tunnelEnd.func_177952_p(),
                player.func_226277_ct_() - enc.tunnelEnd.func_177958_n())) - 90.0F;
        watcher.func_70012_b(enc.tunnelEnd.func_177958_n() + 0.5, enc.tunnelEnd.func_177956_o(),
                enc.tunnelEnd.func_177952_p() + 0.5, yaw, 0.0F);
        watcher.beginPilgrimEncounter(player);
        world.func_217376_c(watcher);

        enc.watcherId = watcher.func_110124_au();
        enc.phase = Phase.WALK;
        enc.phaseTicks = 0;
        enc.walkTicks = 0;
        // The first approach baseline is the spawn distance, so `closedDistance` measures how far
        // the player has come in from there.
        enc.lastPlayerDist = watcher.func_70032_d(player);
        beginStickWalkPhase(world, player, enc, watcher);
        FearManager.addTiny(player, "pilgrim_whisper");

        WhispersDebug.event(player.func_110124_au(), "pilgrim watcher spawned");
    }

    /**
     * End checks run in priority order: a lost watcher, then player approach (never deferred),
     * then arrival, then timeout. Arrival and timeout can wait until the current stick_tap clip
     * runs out. Movement and sounds follow only if the encounter continues.
     */
    private static void tickWalk(ServerWorld world, ServerPlayerEntity player, Encounter enc) {
        WatcherEntity watcher = findWatcher(world, enc.watcherId);
        // The encounter ends if the watcher cannot be found, fails func_70089_S, or is no longer
        // in pilgrim mode.
        if (watcher == null || !watcher.func_70089_S() || !watcher.isPilgrimEncounter()) {
            endEncounter(world, player, enc, watcher, "watcher_lost");
            return;
        }
        enc.walkTicks++;

        watcher.faceTowardPlayer(player);

        double dist = Math.sqrt(watcher.func_70068_e(player));

        if (playerApproached(player, watcher, enc, dist)) {
            endEncounter(world, player, enc, watcher, "player-approach");
            return;
        }

        // Arrival within ARRIVAL_DIST adds the flicker and major fear before the watcher vanishes,
        // and only once the current clip has finished.
        if (dist <= PilgrimSettings.ARRIVAL_DIST && !shouldDeferEndForStickSound(world, enc, "arrival")) {
            com.draremex.lights.LightEventManager.fireFlicker(world, player);
            FearManager.addMajor(player, "pilgrim_jumpscare");
            endEncounter(world, player, enc, watcher, "arrival");
            return;
        }

        // Safety timeout (~60s walk)
        if (enc.walkTicks >= PilgrimSettings.MAX_WALK_TICKS && !shouldDeferEndForStickSound(world, enc, "timeout")) {
            endEncounter(world, player, enc, watcher, "timeout");
            return;
        }

        // Restart the stick-tap clip once the previous one has run out, then step toward the player.
        tryStartStickTapClip(world, player, enc, watcher);
        PilgrimMovementUtil.stepToward(world, watcher, player);

        // Both conditions hold only on multiples of lcm(50, 80) = 400, so the walking chant
        // repeats every 400 walk ticks, placed at the watcher.
        if (enc.walkTicks % 50 == 0 && enc.walkTicks % 80 == 0) {
            CaveStalkerSounds.playChantSound(world, player, watcher.func_233580_cy_());
        }
        // Unlike the approach phase, breathing here depends only on the cooldown. It restarts at
        // 70–99 ticks (70 + nextInt(30)).
        if (enc.breathCooldown > 0) {
            enc.breathCooldown--;
        } else {
            com.draremex.util.SpatialSoundUtil.playDistantBreathing(player);
            enc.breathCooldown = 70 + world.field_73012_v.nextInt(30);
        }

        // Keeping the maximum makes the baseline the furthest distance seen. A player who backs
        // off and then returns is measured from that furthest point.
        enc.lastPlayerDist = Math.max(enc.lastPlayerDist, dist);
    }

    /**
     * Returns true when the player's velocity points at the watcher, the distance has dropped by
     * at least PLAYER_APPROACH_DELTA from the baseline, and the player is within 16 blocks. Beyond
     * 18 blocks the baseline is reset to the current distance.
     */
    private static boolean playerApproached(ServerPlayerEntity player, WatcherEntity watcher, Encounter enc,
            double dist) {
        if (dist > 18.0) {
            enc.lastPlayerDist = dist;
            return false;
        }
        Vector3d toWatcher = watcher.func_213303_ch().func_178788_d(player.func_213303_ch());
        // An offset to the watcher that measures under 0.01 counts as an approach without any
        // velocity check.
        if (toWatcher.func_189985_c() < 0.01) {
            return true;
        }
        toWatcher = toWatcher.func_72432_b();
        Vector3d vel = player.func_213322_ci();
        // Velocity is projected onto the unit direction to the watcher. A dot product above 0.008
        // plus non-negligible speed counts as moving toward it; a sideways or stationary player
        // does not.
        boolean movingToward = vel.func_72430_b(toWatcher) > 0.008 && vel.func_189985_c() > 0.0001;
        // Example: a baseline of 14 and a current distance of 11 give a closing of 3, which is
        // compared against PLAYER_APPROACH_DELTA.
        boolean closedDistance = enc.lastPlayerDist - dist >= PilgrimSettings.PLAYER_APPROACH_DELTA;
        return movingToward && closedDistance && dist < 16.0;
    }

    /** Start the stick-walk animation and play the stick_tap clip. */
    private static void beginStickWalkPhase(ServerWorld world, ServerPlayerEntity player, Encounter enc,
            WatcherEntity watcher) {
        tryStartStickTapClip(world, player, enc, watcher);
    }

    /**
     * Starts a new clip only when no clip is marked as playing or the last one has lasted
     * STICK_TAP_DURATION_TICKS. If playOnce returns false, the flag stays cleared and the next
     * tick tries again. The animation starts only on a successful play.
     */
    private static void tryStartStickTapClip(ServerWorld world, ServerPlayerEntity player, Encounter enc,
            WatcherEntity watcher) {
        if (enc.stickTapSoundStarted) {
            long elapsed = world.func_82737_E() - enc.stickTapSoundStartTick;
            if (elapsed < PilgrimSettings.STICK_TAP_DURATION_TICKS) {
                return;
            }
            enc.stickTapSoundStarted = false;
        }
        if (!PilgrimStickSound.playOnce(world, player, watcher.func_233580_cy_())) {
            return;
        }
        LOG.info("[WHISPERS] Pilgrim stick_tap playing player={}", player.func_200200_C_().getString());
        enc.stickTapSoundStarted = true;
        enc.stickTapSoundStartTick = world.func_82737_E();
        watcher.beginPilgrimStickWalk();
        WhispersDebug.freq("Pilgrim stick animation start animation=pilgrim_stick_walk player="
                + player.func_200200_C_().getString());
    }

    /**
     * Player approach always ends at once. Arrival and timeout wait while a clip is marked as
     * playing and has run for less than STICK_TAP_DURATION_TICKS.
     */
    private static boolean shouldDeferEndForStickSound(ServerWorld world, Encounter enc, String reason) {
        if ("player-approach".equals(reason) || !enc.stickTapSoundStarted) {
            return false;
        }
        long elapsed = world.func_82737_E() - enc.stickTapSoundStartTick;
        return elapsed < PilgrimSettings.STICK_TAP_DURATION_TICKS;
    }

    /**
     * The encounter is removed and the HorrorDirector slot released whatever state the watcher is
     * in. The vanish sound and watcher clean-up only run when a watcher is passed and passes
     * func_70089_S.
     */
    private static void endEncounter(ServerWorld world, ServerPlayerEntity player, Encounter enc, WatcherEntity watcher,
            String reason) {
        // Only the flag is cleared and a debug line logged; no sound-stop call is made here.
        if (enc.stickTapSoundStarted) {
            WhispersDebug.freq("Pilgrim end stop stick sound reason=" + reason
                    + " player=" + player.func_200200_C_().getString());
            enc.stickTapSoundStarted = false;
        }
        if (watcher != null && watcher.func_70089_S()) {
            CaveStalkerSounds.playVanishSound(world, player, watcher.func_233580_cy_());
            WatcherSightUtil.clearWatcher(watcher.func_110124_au());
            watcher.endPilgrimEncounter();
            watcher.vanish();
        }
        ACTIVE.remove(player.func_110124_au());
        HorrorDirector.endMajor(world, player, HorrorDirector.MajorEvent.PILGRIM, reason);

        // Integer division drops partial seconds, e.g. 130 walk ticks are reported as 6s.
        int seconds = enc.walkTicks / 20;
        LOG.info("[WHISPERS] Pilgrim walk phase ended player={} after={}s reason={}",
                player.func_200200_C_().getString(), seconds, reason);
        WhispersDebug.freq(String.format("Pilgrim vanished player=%s after=%ds reason=%s",
                player.func_200200_C_().getString(), seconds, reason));
        WhispersDebug.event(player.func_110124_au(), "pilgrim end reason=" + reason + " walkTicks=" + enc.walkTicks);
    }

    /**
     * Returns null for a null id, for no matching entity, or for an entity that is not a
     * WatcherEntity.
     */
    private static WatcherEntity findWatcher(ServerWorld world, java.util.UUID id) {
        if (id == null) {
            return null;
        }
        net.minecraft.entity.Entity entity = world.func_217461_a(id);
        return entity instanceof WatcherEntity ? (WatcherEntity) entity : null;
    }

    /** Force Pilgrim (stops CaveStalker first). Returns false with reason on failure. */
    public static boolean force(ServerWorld world, ServerPlayerEntity player) {
        java.util.UUID id = player.func_110124_au();
        String playerName = player.func_200200_C_().getString();

        if (!WhispersConfig.SERVER.enableMod.get()) {
            return failForce(id, "mod_disabled (enableMod=false in config)");
        }

        cleanup(world, id);
        HorrorDirector.primeForce(world, player);

        if (CaveStalkerManager.isActive(id)) {
            CaveStalkerManager.cleanup(world, id);
            WhispersDebug.freq(String.format("PilgrimManager.force cleared active CaveStalker for player=%s", playerName));
        }

        List<String> attempts = new ArrayList<>();
        BlockPos spawnPos = resolveForceSpawnPosition(world, player, attempts);
        if (spawnPos == null) {
            return failForce(id, "no_safe_spawn after attempts: " + String.join("; ", attempts));
        }

        WatcherEntity watcher = ModEntities.WATCHER.get().func_200721_a(world);
        if (watcher == null) {
            return failForce(id, "entity_factory_null at " + spawnPos.func_177958_n() + "," + spawnPos.func_177956_o() + "," + spawnPos.func_177952_p());
        }
        float yaw = (float) Math.toDegrees(Math.atan2(player.func_226281_cx_() - spawnPos.func_177952_p(), player.func_226277_ct_() - spawnPos.func_177958_n())) - 90.0F;
        watcher.func_70012_b(spawnPos.func_177958_n() + 0.5, spawnPos.func_177956_o(), spawnPos.func_177952_p() + 0.5, yaw, 0.0F);
        watcher.beginPilgrimEncounter(player);
        // The entity is only stored in ACTIVE if the world accepts it, so a rejected add leaves no
        // encounter behind.
        if (!world.func_217376_c(watcher)) {
            return failForce(id, "addFreshEntity_rejected at " + spawnPos.func_177958_n() + "," + spawnPos.func_177956_o() + "," + spawnPos.func_177952_p());
        }

        Encounter enc = new Encounter(spawnPos.func_185334_h());
        enc.phase = Phase.WALK;
        enc.phaseTicks = 0;
        enc.walkTicks = 0;
        enc.watcherId = watcher.func_110124_au();
        enc.lastPlayerDist = watcher.func_70032_d(player);
        ACTIVE.put(id, enc);
        HorrorDirector.beginMajor(world, player, HorrorDirector.MajorEvent.PILGRIM);
        CaveStalkerSounds.playChantSound(world, player, spawnPos);
        beginStickWalkPhase(world, player, enc, watcher);
        FearManager.addTiny(player, "pilgrim_whisper");

        // The last attempts entry is always the successful one, because
        // `resolveForceSpawnPosition` adds its "_ok" line just before returning.
        String msg = String.format("forced encounter started at (%d,%d,%d) via %s watcherId=%s",
                spawnPos.func_177958_n(), spawnPos.func_177956_o(), spawnPos.func_177952_p(), attempts.get(attempts.size() - 1), watcher.func_110124_au());
        LAST_FORCE_MESSAGE.put(id, msg);
        WhispersDebug.freq(String.format("PilgrimManager.force SUCCESS player=%s %s", playerName, msg));
        WhispersDebug.event(id, "pilgrim force " + msg);
        return true;
    }

    /**
     * Records the reason as the player's last force message and cancels the HorrorDirector force
     * prime.
     */
    private static boolean failForce(java.util.UUID playerId, String reason) {
        HorrorDirector.cancelForce(playerId);
        LAST_FORCE_MESSAGE.put(playerId, reason);
        WhispersDebug.freq(String.format("PilgrimManager.force FAILED player=%s reason=%s", playerId, reason));
        WhispersDebug.event(playerId, "pilgrim force fail reason=" + reason);
        return false;
    }

    /**
     * Multi-fallback spawn: tunnel end → look ahead (8–12) → look behind → feet.
     */
    private static BlockPos resolveForceSpawnPosition(ServerWorld world, ServerPlayerEntity player, List<String> attempts) {
        BlockPos tunnel = WatcherPlacementUtil.findTunnelEndStand(world, player, world.field_73012_v);
        // The tunnel result is checked again with isStandable before use.
        if (tunnel != null && WatcherPlacementUtil.isStandable(world, tunnel)) {
            attempts.add("tunnel_end_ok at (" + tunnel.func_177958_n() + "," + tunnel.func_177956_o() + "," + tunnel.func_177952_p() + ")");
            return tunnel;
        }
        attempts.add(tunnel == null ? "tunnel_end=null" : "tunnel_end_not_standable at " + tunnel.func_177958_n() + "," + tunnel.func_177956_o() + "," + tunnel.func_177952_p());

        BlockPos ahead = findStandableAlongLook(world, player, 8.0, 12.0, true);
        if (ahead != null) {
            attempts.add("ahead_fallback_ok at (" + ahead.func_177958_n() + "," + ahead.func_177956_o() + "," + ahead.func_177952_p() + ")");
            return ahead;
        }
        attempts.add("ahead_8-12=no_standable");

        BlockPos behind = findStandableAlongLook(world, player, 8.0, 12.0, false);
        if (behind != null) {
            attempts.add("behind_fallback_ok at (" + behind.func_177958_n() + "," + behind.func_177956_o() + "," + behind.func_177952_p() + ")");
            return behind;
        }
        attempts.add("behind_8-12=no_standable");

        // The last fallback searches at the player's own column and height.
        BlockPos feet = WatcherPlacementUtil.findStandableFloor(world, player.func_233580_cy_().func_177958_n(),
                player.func_233580_cy_().func_177952_p(), player.func_233580_cy_().func_177956_o());
        if (feet != null) {
            attempts.add("feet_fallback_ok at (" + feet.func_177958_n() + "," + feet.func_177956_o() + "," + feet.func_177952_p() + ")");
            return feet;
        }
        attempts.add("feet_fallback=no_standable");
        return null;
    }

    /**
     * Uses only the horizontal part of the view direction, normalised to unit length. Example:
     * look (0.6, -0.8, 0) gives horiz 0.6 and (nx, nz) = (1, 0).
     */
    private static BlockPos findStandableAlongLook(ServerWorld world, ServerPlayerEntity player, double minDist, double maxDist,
            boolean forward) {
        Vector3d look = player.func_70040_Z();
        double horiz = Math.sqrt(look.field_72450_a * look.field_72450_a + look.field_72449_c * look.field_72449_c);
        // A view pointing almost straight up or down has no usable horizontal part, so the vector
        // from func_189651_aD is tried. If that is also near-vertical, no position is returned.
        if (horiz < 0.01) {
            look = player.func_189651_aD();
            horiz = Math.sqrt(look.field_72450_a * look.field_72450_a + look.field_72449_c * look.field_72449_c);
        }
        if (horiz < 0.01) {
            return null;
        }
        double nx = look.field_72450_a / horiz;
        double nz = look.field_72449_c / horiz;
        if (!forward) {
            nx = -nx;
            nz = -nz;
        }
        int anchorY = player.func_233580_cy_().func_177956_o();
        // Up to 14 random distances are tried, each in [minDist, minDist + max(0.5, maxDist -
        // minDist)], i.e. 8–12 blocks for the calls above. Each one searches for a floor near the
        // player's own height.
        for (int attempt = 0; attempt < 14; attempt++) {
            double dist = minDist + world.field_73012_v.nextDouble() * Math.max(0.5, maxDist - minDist);
            // Example: a player at x = 100.3 with nx = 1 and dist = 10.6 gives x = floor(110.9) =
            // 110.
            int x = (int) Math.floor(player.func_226277_ct_() + nx * dist);
            int z = (int) Math.floor(player.func_226281_cx_() + nz * dist);
            BlockPos floor = WatcherPlacementUtil.findStandableFloor(world, x, z, anchorY);
            if (floor != null) {
                return floor;
            }
        }
        return null;
    }

    /**
     * Drops two kinds of entry: a WALK encounter whose watcher can no longer be found, and a
     * pre-walk encounter past 340 phase ticks. The HorrorDirector slot is released only when the
     * player can be looked up and still has a major event active. Removal goes through the
     * iterator so the map can change during the loop.
     */
    public static void prune(ServerWorld world) {
        Iterator<Map.Entry<java.util.UUID, Encounter>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<java.util.UUID, Encounter> entry = it.next();
            Encounter enc = entry.getValue();
            if (enc.phase == Phase.WALK && enc.watcherId != null && findWatcher(world, enc.watcherId) == null) {
                ServerPlayerEntity player = world.func_73046_m().func_184103_al().func_177451_a(entry.getKey());
                if (player != null && HorrorDirector.isMajorActive(entry.getKey())) {
                    HorrorDirector.endMajor(world, player, HorrorDirector.MajorEvent.PILGRIM, "orphan_prune");
                }
                it.remove();
                WhispersDebug.event(entry.getKey(), "pilgrim pruned orphan walk");
            } else if (enc.phase != Phase.WALK && enc.phaseTicks > 340) {
                ServerPlayerEntity player = world.func_73046_m().func_184103_al().func_177451_a(entry.getKey());
                if (player != null && HorrorDirector.isMajorActive(entry.getKey())) {
                    HorrorDirector.endMajor(world, player, HorrorDirector.MajorEvent.PILGRIM, "stale_prune");
                }
                it.remove();
                WhispersDebug.event(entry.getKey(), "pilgrim pruned stale phase=" + enc.phase);
            }
        }
    }
}
