package com.draremex.events;

import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;
import com.draremex.home.HomeAnomalyUtil;
import com.draremex.home.HomeData;
import com.draremex.home.HomeSafe;
import com.draremex.nightsystem.NightManager;
import com.draremex.sleep.SleepEventManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.world.server.ServerWorld;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * When you linger in your detected home at night, it sometimes
 * "invades" — the home itself misbehaves. Events:
 *  - a door opens on its own
 *  - a trapdoor toggles
 *  - a light snuffs out
 *  - a home detail gets disturbed
 *  - a silhouette at a home window
 * Only inside the detected home, only from night phase 3 on, only during
 * sustained occupancy, and a 30s cooldown.
 */
public final class HomeInvasionManager {
    private static final Logger LOG = LogManager.getLogger("WHISPERS");
    private static final Map<UUID, Integer> DWELL = new HashMap<>();
    private static final Map<UUID, Long> LAST_INVASION = new HashMap<>();
    private static final int DWELL_REQUIRED = 300; // 15s lingering
    private static final long COOLDOWN = 600L;     // 30s between invasions

    private HomeInvasionManager() {
    }

    public static void forget(java.util.UUID player) {
        DWELL.remove(player);
        LAST_INVASION.remove(player);
    }

    public static void tick(ServerWorld world, ServerPlayerEntity player) {
        if (!WhispersConfig.SERVER.enableMod.get() || !WhispersConfig.SERVER.enableHomeInvasion.get()) return;
        if (!NightManager.getPhase(world).atLeast(3)) {
            DWELL.remove(player.func_110124_au());
            return;
        }
        // Leaving the home resets the count, so the 15 seconds must be spent in one stay. Dropping
        // below phase 3 removes the entry entirely.
        HomeData home = HomeSafe.getDetectedHome(world, player);
        if (home == null || !home.contains(player.func_233580_cy_())) {
            DWELL.put(player.func_110124_au(), 0);
            return;
        }
        // Adds 10 per call, which matches the 15 s comment only if tick runs every 10 ticks. 300
        // then means 30 calls in a row inside the home.
        int dwell = DWELL.getOrDefault(player.func_110124_au(), 0) + 10;
        DWELL.put(player.func_110124_au(), dwell);
        if (dwell < DWELL_REQUIRED) return;
        long now = world.func_82737_E();
        // With no recorded invasion the baseline is 0, so the first one needs a game time of at
        // least 600.
        if (now - LAST_INVASION.getOrDefault(player.func_110124_au(), 0L) < COOLDOWN) return;
        if (!HorrorDirector.canStartMajor(world, player, HorrorDirector.MajorEvent.HOME_INVASION)) return;
        // Phase 5+ invades more often than phases 3/4.
        int rollBound = NightManager.getPhase(world).atLeast(5) ? 3 : 6;
        // 1 in 3 per eligible tick from phase 5, 1 in 6 before.
        if (world.field_73012_v.nextInt(rollBound) != 0) return;
        LAST_INVASION.put(player.func_110124_au(), now);
        // The major is claimed and released around a single synchronous invade, so it never stays
        // held.
        HorrorDirector.beginMajor(world, player, HorrorDirector.MajorEvent.HOME_INVASION);
        invade(world, player, home);
        HorrorDirector.endMajor(world, player, HorrorDirector.MajorEvent.HOME_INVASION, "anomaly-placed");
    }

    /** Force path: invade immediately if a home was detected. */
    public static boolean force(ServerWorld world, ServerPlayerEntity player) {
        HomeData home = HomeSafe.getDetectedHome(world, player);
        if (home == null) {
            HomeSafe.logNoLearnedHome(player);
            LOG.info("[WHISPERS] HomeInvasion denied reason=no_learned_home");
            WhispersDebug.freq("HomeInvasion.force FAILED player="
                    + player.func_200200_C_().getString() + " reason=no_learned_home");
            return false;
        }
        HorrorDirector.primeForce(world, player);
        HorrorDirector.beginMajor(world, player, HorrorDirector.MajorEvent.HOME_INVASION);
        invade(world, player, home);
        HorrorDirector.endMajor(world, player, HorrorDirector.MajorEvent.HOME_INVASION, "forced");
        WhispersDebug.freq("HomeInvasion.force SUCCESS player="
                + player.func_200200_C_().getString());
        return true;
    }

    private static void invade(ServerWorld world, ServerPlayerEntity player, HomeData home) {
        WhispersDebug.spawn("home invasion near " + player.func_200200_C_().getString());
        // pick one misbehavior at random; fall back to a door or light if it fails
        int roll = world.field_73012_v.nextInt(5);
        boolean ok = false;
        switch (roll) {
            case 0: ok = HomeAnomalyUtil.openDoor(world, home); break;
            case 1: ok = HomeAnomalyUtil.toggleTrapdoor(world, home); break;
            case 2: ok = HomeAnomalyUtil.snuffLight(world, player, home); break;
            case 3: ok = HomeAnomalyUtil.disturbDetail(world, home); break;
            default: ok = SilhouetteWindowUtil.spawn(world, player, SilhouetteWindowUtil.Kind.WINDOW_EDGE); break;
        }
        // The fallback tries the door, and only if that fails the light.
        if (!ok) ok = HomeAnomalyUtil.openDoor(world, home) || HomeAnomalyUtil.snuffLight(world, player, home);
        // Linger length is 380 to 679.
        if (ok) SleepEventManager.sendHomeDreadLinger(player,
                380 + world.field_73012_v.nextInt(300));
    }
}
