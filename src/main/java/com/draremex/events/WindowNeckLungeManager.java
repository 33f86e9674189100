/*
 * Runs a scripted attack in which a Watcher spawns outside a glass window near a player, breaks
 * the glass, lunges and damages them, then vanishes. tick is the per-player entry point: it
 * advances an active encounter each call, or attempts a natural start every 15 game ticks.
 * tryNatural and force both go through start, which takes the HorrorDirector major-event lock and
 * records an Encounter. tickEncounter drives a fixed tick timeline and ends through endEncounter,
 * which, like cleanup, releases the watcher, the lock and the map entry and schedules glass
 * restoration.
 */
package com.draremex.events;

import com.draremex.config.WhispersConfig;
import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.fear.FearManager;
import com.draremex.home.HomeShelterUtil;
import com.draremex.network.DarknessPacket;
import com.draremex.network.JumpscarePacket;
import com.draremex.network.WhispersNetwork;
import com.draremex.nightsystem.NightSavedData;
import com.draremex.registry.ModEntities;
import com.draremex.registry.ModSounds;
import com.draremex.util.SoundUtil;
import com.draremex.util.WhispersDamageSources;
import com.draremex.util.WhispersScheduler;
import com.draremex.util.WindowUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class WindowNeckLungeManager {
   private static final Logger LOG = LogManager.getLogger("WHISPERS");
   /**
    * Timeline in encounter ticks: glass breaks at 3, lunge sound at 4, jumpscare at 10, damage at
    * 16, retract at 28, end at 40 (two seconds at 20 ticks per second).
    */
   private static final int EVENT_LENGTH_TICKS = 40;
   private static final int TICK_BREAK = 3;
   private static final int TICK_LUNGE_SOUND = 4;
   private static final int TICK_JUMPSCARE = 10;
   private static final int TICK_DAMAGE = 16;
   private static final int TICK_RETRACT = 28;
   /**
    * At most one live encounter per player UUID, keyed by player and removed by endEncounter,
    * cleanup or forget.
    */
   private static final Map<UUID, WindowNeckLungeManager.Encounter> ACTIVE = new HashMap<>();
   /**
    * World game time of each player's last started encounter, used for the natural cooldown check.
    */
   private static final Map<UUID, Long> LAST_EVENT = new HashMap<>();
   /**
    * Outcome text of the latest start attempt, natural or forced, read back through
    * lastForceMessage.
    */
   private static final Map<UUID, String> LAST_FORCE = new HashMap<>();

   private WindowNeckLungeManager() {
   }

   public static boolean isActive(UUID player) {
      return ACTIVE.containsKey(player);
   }

   /**
    * Drops map entries only; it neither removes a spawned watcher nor releases the director lock,
    * which cleanup does.
    */
   public static void forget(UUID player) {
      ACTIVE.remove(player);
      LAST_EVENT.remove(player);
      LAST_FORCE.remove(player);
   }

   public static String lastForceMessage(UUID player) {
      return LAST_FORCE.getOrDefault(player, "no force attempt recorded");
   }

   /**
    * Tears down an encounter without a player entity in hand; endMajor is only called if the
    * player is still in the server's player list.
    */
   public static void cleanup(ServerWorld world, UUID playerId) {
      WindowNeckLungeManager.Encounter enc = ACTIVE.remove(playerId);
      if (enc == null) {
         return;
      }
      removeWatcher(world, enc);
      scheduleGlassRestore(world, enc);
      ServerPlayerEntity online = world.func_73046_m().func_184103_al().func_177451_a(playerId);
      if (online != null) {
         HorrorDirector.endMajor(world, online, HorrorDirector.MajorEvent.WINDOW_NECK_LUNGE, "cleanup");
      }
   }

   /**
    * An active encounter takes priority, so no second natural attempt is made while one runs.
    */
   public static void tick(ServerWorld world, ServerPlayerEntity player, long gameTime) {
      UUID id = player.func_110124_au();
      WindowNeckLungeManager.Encounter active = ACTIVE.get(id);
      if (active != null) {
         tickEncounter(world, player, active);
         return;
      }
      // Natural attempts are checked only when game time is a multiple of 15.
      if (gameTime % 15L != 0L) {
         return;
      }
      tryNatural(world, player);
   }

   private static void tryNatural(ServerWorld world, ServerPlayerEntity player) {
      if (!WhispersConfig.SERVER.enableMod.get() || !WhispersConfig.SERVER.enableWindowNeckLunge.get()) {
         return;
      }
      if (!player.func_184812_l_() && !player.func_175149_v()) {
         // Night counts below 1 are treated as 1 before comparing with the configured minimum
         // night.
         int night = Math.max(1, NightSavedData.get(world).getNightCount());
         if (night < WhispersConfig.SERVER.windowNeckLungeMinNight.get()) {
            return;
         }
         long now = world.func_82737_E();
         // With no recorded event the last time defaults to 0, so the cooldown passes once world
         // time exceeds the configured ticks.
         if (now - LAST_EVENT.getOrDefault(player.func_110124_au(), 0L) < WhispersConfig.SERVER.windowNeckLungeCooldownTicks.get()) {
            return;
         }
         if (!HomeShelterUtil.isPlayerSheltered(world, player)) {
            return;
         }
         if (!HorrorDirector.canStartMajor(world, player, HorrorDirector.MajorEvent.WINDOW_NECK_LUNGE)) {
            return;
         }
         // Requires a glass window hit by a raycast within 8 blocks; force also falls back to a
         // nearby search.
         Optional<WindowUtil.WindowHit> hit = WindowUtil.raycastGlassWindow(player, 8.0);
         if (!hit.isPresent()) {
            return;
         }
         double chance = WhispersConfig.SERVER.windowNeckLungeChance.get();
         // Multipliers stack: a configured chance of 0.02 becomes 0.04 on night 5 and 0.06 from
         // night 6 on.
         if (night >= 5) {
            chance *= 2.0;
         }
         if (night >= 6) {
            chance *= 1.5;
         }
         if (world.field_73012_v.nextDouble() >= chance) {
            return;
         }
         LOG.info("[WHISPERS] WindowNeckLunge requested player={}", player.func_200200_C_().getString());
         start(world, player, hit.get(), false);
      }
   }

   /**
    * Clears the previous outcome first so lastForceMessage reflects only this attempt.
    */
   public static boolean force(ServerWorld world, ServerPlayerEntity player) {
      LAST_FORCE.remove(player.func_110124_au());
      if (!WhispersConfig.SERVER.enableMod.get()) {
         LAST_FORCE.put(player.func_110124_au(), "mod disabled");
         return false;
      }
      Optional<WindowUtil.WindowHit> hit = WindowUtil.raycastGlassWindow(player, 8.0);
      if (!hit.isPresent()) {
         hit = WindowUtil.nearestGlassWindow(world, player, 8);
      }
      if (!hit.isPresent()) {
         LAST_FORCE.put(player.func_110124_au(), "no window found");
         LOG.info("[WHISPERS] WindowNeckLunge denied reason=no_window player={}", player.func_200200_C_().getString());
         return false;
      }
      // Primes the director before start, and undoes it with cancelForce if start fails for any
      // reason.
      HorrorDirector.primeForce(world, player);
      LOG.info("[WHISPERS] WindowNeckLunge requested player={} force=true", player.func_200200_C_().getString());
      boolean ok = start(world, player, hit.get(), true);
      if (!ok) {
         HorrorDirector.cancelForce(player.func_110124_au());
      }
      return ok;
   }

   /**
    * Forced starts skip the shelter and canStartMajor checks, but the beginMajor lock and an
    * outside spawn spot are still required.
    */
   private static boolean start(ServerWorld world, ServerPlayerEntity player, WindowUtil.WindowHit hit, boolean force) {
      UUID id = player.func_110124_au();
      if (ACTIVE.containsKey(id)) {
         deny(player, "already_active");
         return false;
      }
      if (!force && !HomeShelterUtil.isPlayerSheltered(world, player)) {
         deny(player, "not_home");
         return false;
      }
      if (!force && !HorrorDirector.canStartMajor(world, player, HorrorDirector.MajorEvent.WINDOW_NECK_LUNGE)) {
         deny(player, "director_denied");
         return false;
      }
      Optional<BlockPos> spawn = WindowUtil.findOutsideSpawn(world, hit.pos, hit.outward);
      if (!spawn.isPresent()) {
         deny(player, "no_outside_spawn");
         LOG.info("[WHISPERS] WindowNeckLunge denied reason=no_outside_spawn player={}", player.func_200200_C_().getString());
         return false;
      }
      // Once beginMajor succeeds, every later exit must release the lock, as the spawn_fail branch
      // does with endMajor.
      if (!HorrorDirector.beginMajor(world, player, HorrorDirector.MajorEvent.WINDOW_NECK_LUNGE)) {
         deny(player, "major_lock");
         return false;
      }
      // The glass state is captured before anything changes so scheduleGlassRestore can put the
      // same block back.
      BlockState glassState = world.func_180495_p(hit.pos);
      WatcherEntity watcher = ModEntities.WATCHER.get().func_200721_a(world);
      if (watcher == null) {
         HorrorDirector.endMajor(world, player, HorrorDirector.MajorEvent.WINDOW_NECK_LUNGE, "spawn_fail");
         deny(player, "spawn_fail");
         return false;
      }
      BlockPos spawnPos = spawn.get();
      // Centred on the spawn block at half-block x and z offsets and turned to face the player.
      watcher.func_70012_b(spawnPos.func_177958_n() + 0.5, spawnPos.func_177956_o(), spawnPos.func_177952_p() + 0.5, yawToward(player, spawnPos), 0.0F);
      watcher.beginWindowNeckLunge(player, hit.pos);
      world.func_217376_c(watcher);
      WindowNeckLungeManager.Encounter enc = new WindowNeckLungeManager.Encounter();
      enc.windowPos = hit.pos.func_185334_h();
      enc.savedGlass = glassState;
      enc.watcherId = watcher.func_110124_au();
      ACTIVE.put(id, enc);
      // The cooldown is measured from the start, not the end, of an encounter.
      LAST_EVENT.put(id, world.func_82737_E());
      LOG.info("[WHISPERS] WindowNeckLunge windowDetected pos={},{},{}", hit.pos.func_177958_n(), hit.pos.func_177956_o(), hit.pos.func_177952_p());
      LOG.info("[WHISPERS] WindowNeckLunge watcherSpawned pos={},{},{}", spawnPos.func_177958_n(), spawnPos.func_177956_o(), spawnPos.func_177952_p());
      LAST_FORCE.put(id, "success");
      return true;
   }

   private static void tickEncounter(ServerWorld world, ServerPlayerEntity player, WindowNeckLungeManager.Encounter enc) {
      // Incremented before any check, so the first tick after start is tick 1.
      enc.phaseTicks++;
      WatcherEntity watcher = findWatcher(world, enc.watcherId);
      // The head tracks the player from the lunge sound through the retract tick, 4 to 28
      // inclusive.
      if (watcher != null && enc.phaseTicks >= TICK_LUNGE_SOUND && enc.phaseTicks <= TICK_RETRACT) {
         watcher.lookHeadAtPlayer(player);
      }
      if (enc.phaseTicks == 1 && !enc.animationLogged) {
         enc.animationLogged = true;
         LOG.info("[WHISPERS] WindowNeckLunge animationStart");
      }
      if (enc.phaseTicks == TICK_BREAK && !enc.glassBroken) {
         breakGlass(world, player, enc);
      }
      if (enc.phaseTicks == TICK_LUNGE_SOUND) {
         playNeckLungeSound(player);
      }
      if (enc.phaseTicks == TICK_JUMPSCARE) {
         triggerVisualSnap(player);
      }
      if (enc.phaseTicks == TICK_DAMAGE && !enc.damaged) {
         applyDamage(player, enc);
      }
      if (enc.phaseTicks == TICK_RETRACT) {
         LOG.info("[WHISPERS] WindowNeckLunge retract");
         if (watcher != null) {
            watcher.setState(WatcherState.DISAPPEAR);
         }
      }
      // Reaching tick 40 ends normally; before that, losing the watcher after the glass-break tick
      // ends the encounter early as watcher_lost.
      if (enc.phaseTicks >= EVENT_LENGTH_TICKS) {
         endEncounter(world, player, enc, "success");
      } else if (watcher == null && enc.phaseTicks > TICK_BREAK) {
         endEncounter(world, player, enc, "watcher_lost");
      }
   }

   private static void breakGlass(ServerWorld world, ServerPlayerEntity player, WindowNeckLungeManager.Encounter enc) {
      enc.glassBroken = true;
      world.func_175655_b(enc.windowPos, false);
      world.func_184133_a(null, enc.windowPos, SoundEvents.field_187561_bM, SoundCategory.BLOCKS, 1.0F, 0.9F);
      SoundUtil.playToPlayer(player, ModSounds.WINDOW_BREAK, "window_break", SoundCategory.HOSTILE, enc.windowPos.func_177958_n(), enc.windowPos.func_177956_o(), enc.windowPos.func_177952_p(), 0.85F, 1.0F);
      world.func_195598_a(
         ParticleTypes.field_197614_g,
         enc.windowPos.func_177958_n() + 0.5,
         enc.windowPos.func_177956_o() + 0.5,
         enc.windowPos.func_177952_p() + 0.5,
         24,
         0.35,
         0.35,
         0.35,
         0.02
      );
      LOG.info("[WHISPERS] WindowNeckLunge glassBroken pos={},{},{}", enc.windowPos.func_177958_n(), enc.windowPos.func_177956_o(), enc.windowPos.func_177952_p());
   }

   private static void playNeckLungeSound(ServerPlayerEntity player) {
      SoundUtil.playToPlayer(player, ModSounds.NECK_LUNGE, "neck_lunge", SoundCategory.HOSTILE, player.func_226277_ct_(), player.func_226278_cu_(), player.func_226281_cx_(), 0.9F, 1.0F);
   }

   private static void triggerVisualSnap(ServerPlayerEntity player) {
      if (WhispersConfig.SERVER.enableJumpscares.get()) {
         WhispersNetwork.sendToPlayer(new JumpscarePacket(5), player);
      }

      WhispersNetwork.sendToPlayer(new DarknessPacket(4), player);
   }

   /**
    * Marked damaged even when the player-state check skips damage, so tick 16 never retries.
    */
   private static void applyDamage(ServerPlayerEntity player, WindowNeckLungeManager.Encounter enc) {
      enc.damaged = true;
      if (player.func_184812_l_() || player.func_175149_v()) {
         return;
      }
      float damage = WhispersConfig.SERVER.windowNeckLungeDamage.get().floatValue();
      player.func_70097_a(WhispersDamageSources.WINDOW_LUNGE, damage);
      FearManager.addMajor(player, "window_neck_lunge");
      LOG.info("[WHISPERS] WindowNeckLunge damage amount={}", damage);
   }

   /**
    * The glass restore is scheduled before the map entry is removed, so an encounter always gets
    * its restore request.
    */
   private static void endEncounter(ServerWorld world, ServerPlayerEntity player, WindowNeckLungeManager.Encounter enc, String reason) {
      removeWatcher(world, enc);
      scheduleGlassRestore(world, enc);
      ACTIVE.remove(player.func_110124_au());
      HorrorDirector.endMajor(world, player, HorrorDirector.MajorEvent.WINDOW_NECK_LUNGE, reason);
      playVanishSound(player);
      LOG.info("[WHISPERS] WindowNeckLunge END reason={}", reason);
   }

   private static void playVanishSound(ServerPlayerEntity player) {
      SoundUtil.playToPlayer(player, ModSounds.WATCHER_VANISH, "watcher_vanish", SoundCategory.HOSTILE, player.func_226277_ct_(), player.func_226278_cu_(), player.func_226281_cx_(), 0.55F, 0.85F);
   }

   private static void scheduleGlassRestore(ServerWorld world, WindowNeckLungeManager.Encounter enc) {
      // Skipped when restoration is disabled in config or no glass state was saved.
      if (!WhispersConfig.SERVER.windowNeckLungeRestoreGlass.get() || enc.savedGlass == null) {
         return;
      }
      // Guards against scheduling twice when both cleanup and endEncounter handle the same
      // encounter.
      if (enc.restoreScheduled) {
         return;
      }
      enc.restoreScheduled = true;
      BlockPos pos = enc.windowPos.func_185334_h();
      BlockState state = enc.savedGlass;
      int delay = WhispersConfig.SERVER.windowNeckLungeRestoreGlassDelayTicks.get();
      WhispersScheduler.schedule(delay, () -> {
         // Glass is placed back only if the spot is still empty when the delay runs, so a block
         // the player put there is kept.
         if (world.func_180495_p(pos).func_196958_f()) {
            world.func_180501_a(pos, state, 3);
         }
      });
   }

   /**
    * Only a watcher that is still found in the world and alive is told to end the lunge and
    * vanish; otherwise nothing is done.
    */
   private static void removeWatcher(ServerWorld world, WindowNeckLungeManager.Encounter enc) {
      WatcherEntity watcher = findWatcher(world, enc.watcherId);
      if (watcher != null && watcher.func_70089_S()) {
         watcher.endWindowNeckLunge();
         watcher.vanish();
      }
   }

   /**
    * A null id, a missing entity or an entity of another type all yield null.
    */
   private static WatcherEntity findWatcher(ServerWorld world, UUID id) {
      if (id == null) {
         return null;
      }
      Entity entity = world.func_217461_a(id);
      return entity instanceof WatcherEntity ? (WatcherEntity)entity : null;
   }

   /**
    * Returns the atan2 angle in degrees minus 90: a player directly on the +z side of the spawn
    * gives dx 0, dz positive, atan2 90°, so yaw 0.
    */
   private static float yawToward(ServerPlayerEntity player, BlockPos from) {
      double dx = player.func_226277_ct_() - (from.func_177958_n() + 0.5);
      double dz = player.func_226281_cx_() - (from.func_177952_p() + 0.5);
      return (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
   }

   /**
    * Logs the refusal and stores the reason for lastForceMessage, for natural attempts too.
    */
   private static void deny(ServerPlayerEntity player, String reason) {
      LOG.info("[WHISPERS] WindowNeckLunge denied reason={} player={}", reason, player.func_200200_C_().getString());
      LAST_FORCE.put(player.func_110124_au(), reason);
   }

   /**
    * Per-encounter state; the boolean flags make each timeline step and the glass restore happen
    * at most once.
    */
   private static final class Encounter {
      int phaseTicks;
      BlockPos windowPos;
      BlockState savedGlass;
      UUID watcherId;
      boolean glassBroken;
      boolean damaged;
      boolean animationLogged;
      boolean restoreScheduled;
   }
}
