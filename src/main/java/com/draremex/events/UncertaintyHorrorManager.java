/*
 * Runs at most one cheap "is that real?" scare per call for a player during an active night phase,
 * with a per-player cooldown between successful ones. When no cooldown is pending, a 1-in-6 gate
 * is rolled, then a 0–99 roll picks one of several scare managers. Only a scare that reports
 * success sets a fresh cooldown from FakeSightingsManager.randomCooldown. The cooldown map is
 * shared static state, and forget must be called to drop a player's entry.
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
 * Fake-peripheral events and other cheap "is that real?" scares during night beats.
 */
public final class UncertaintyHorrorManager {
   /**
    * Remaining cooldown per player UUID; a missing entry reads as 0, meaning ready.
    */
   private static final Map<UUID, Integer> FAKE_COOLDOWN = new HashMap<>();

   private UncertaintyHorrorManager() {
   }

   public static void forget(UUID player) {
      FAKE_COOLDOWN.remove(player);
   }

   /**
    * Returns early with no cooldown change when the mod is off, the night phase is inactive or
    * EncounterGate blocks ambient spawns.
    */
   public static void maybeUncertaintyBeat(ServerWorld world, ServerPlayerEntity player) {
      if (!WhispersConfig.SERVER.enableMod.get() || !NightManager.getPhase(world).isActive()) {
         return;
      }
      if (EncounterGate.blocksAmbientSpawns(player.func_110124_au())) {
         return;
      }
      UUID id = player.func_110124_au();
      // Each call with a positive cooldown subtracts 20 and does nothing else, so a cooldown of
      // 100 skips five calls; the value may go negative, which still counts as ready.
      int cd = FAKE_COOLDOWN.getOrDefault(id, 0);
      if (cd > 0) {
         FAKE_COOLDOWN.put(id, cd - 20);
         return;
      }
      // Passes one call in six, which is the "~16%" in the debug line below.
      if (world.field_73012_v.nextInt(6) != 0) {
         return;
      }
      WhispersDebug.freq(String.format("Uncertainty event roll player=%s chance=~16%% triggered=checking", player.func_200200_C_().getString()));
      // Bands: 0–29 fake sighting, 30–44 cave paranoia only when underground, otherwise falling
      // through to the tunnel watcher (so above ground the tunnel band is 30–57), 58–71
      // turn-around scare, 72–99 peripheral-only sighting.
      int roll = world.field_73012_v.nextInt(100);
      boolean ok = false;
      if (roll < 30) {
         ok = FakeSightingsManager.tryFakeSighting(world, player);
      } else if (roll < 45 && CaveParanoiaManager.isUnderground(world, player)) {
         ok = CaveParanoiaManager.fireRandom(world, player);
      } else if (roll < 58) {
         ok = TunnelWatcherManager.trySpawn(world, player);
      } else if (roll < 72) {
         ok = TurnAroundScareManager.tryScare(world, player);
      } else {
         ok = FakeSightingsManager.spawnPeripheralOnly(player, world);
      }
      if (ok) {
         FAKE_COOLDOWN.put(id, FakeSightingsManager.randomCooldown(world));
         WhispersDebug.freq(
            String.format("Uncertainty event roll player=%s triggered=yes beatRoll=%d", player.func_200200_C_().getString(), roll)
         );
         WhispersDebug.event(id, "uncertainty beat roll=" + roll);
      } else {
         WhispersDebug.freq(
            String.format("Uncertainty event roll player=%s triggered=no beatRoll=%d", player.func_200200_C_().getString(), roll)
         );
      }
   }
}
