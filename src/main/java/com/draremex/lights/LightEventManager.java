/*
 * Decides when a player's nearby lights are snuffed during the night, and carries out both that
 * event and a shorter flicker. tick passes only on every 20th game tick, needs a night phase of at
 * least 2 and at least 800 ticks since the player's last successful event, and then makes a random
 * roll scaled by fear. fire takes LightManager's safe targets, shuffles them, snuffs up to a cap,
 * and sends darkness sized to the count. LAST_EVENT is static state shared by all worlds and keyed
 * by player UUID; entries leave it only through forget.
 */
package com.draremex.lights;

import com.draremex.debug.WhispersDebug;
import com.draremex.fear.FearManager;
import com.draremex.nightsystem.NightManager;
import com.draremex.nightsystem.NightPhase;
import com.draremex.util.WhispersScheduler;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

public final class LightEventManager {

    /**
     * Game time of each player's last event that put out at least one light. A missing player
     * reads as 0, so the first event only needs a world time of at least 800.
     */
    private static final Map<UUID, Long> LAST_EVENT = new HashMap<>();
    private static final long STANDALONE_COOLDOWN = 800L;
    private static final double BASE_CHANCE = 0.10D;

    private LightEventManager() {
    }

    public static void forget(UUID player) {
        LAST_EVENT.remove(player);
    }

    public static void tick(ServerWorld world, ServerPlayerEntity player) {
        // For example, times 40 and 60 pass but 41 returns at once.
        if (world.func_82737_E() % 20L != 0L) {
            return;
        }

        NightPhase phase = NightManager.getPhase(world);
        if (!phase.atLeast(2)) {
            return;
        }

        long now = world.func_82737_E();
        long last = LAST_EVENT.getOrDefault(player.func_110124_au(), 0L);
        if (now - last < STANDALONE_COOLDOWN) {
            return;
        }

        int fear = FearManager.get(player);
        // veći strah povećava šansu
        double chance = BASE_CHANCE * (1.0D + fear / 100.0D);
        // The event goes ahead only when the roll is at most chance.
        if (world.field_73012_v.nextDouble() > chance) {
            return;
        }

        // The cap is one light below fear 50 and two from fear 50 up.
        int max = 1 + (fear >= 50 ? 1 : 0);
        int snuffed = fire(world, player, LightEventSettings.DEBUG_RADIUS, max, fear);
        // The cooldown starts only when something went out, so a failed attempt can retry at the
        // next 20-tick check.
        if (snuffed > 0) {
            LAST_EVENT.put(player.func_110124_au(), now);
        }
    }

    public static int fire(ServerWorld world, ServerPlayerEntity player, int radius, int maxLights, int fear) {
        List<BlockPos> targets = LightManager.findSafeTargets(world, player.func_233580_cy_(), radius);
        if (targets.isEmpty()) {
            WhispersDebug.event(player.func_110124_au(), "light_event skip player=" + player.func_200200_C_().getString()
                    + " reason=no_targets fear=" + fear);
            return 0;
        }

        // Shuffling with the world's random makes the choice of lights random instead of following
        // scan order.
        Collections.shuffle(targets, world.field_73012_v);
        int snuffed = 0;
        for (BlockPos pos : targets) {
            if (snuffed >= maxLights) {
                break;
            }
            // snuff checks each position again and may refuse it, so the loop keeps going until
            // maxLights succeed or the list runs out.
            if (LightManager.snuff(world, pos)) {
                snuffed++;
            }
        }

        if (snuffed == 0) {
            return 0;
        }

        // For example, two lights give 35 + 2 * 12 = 59 ticks of darkness.
        int darkness = LightEventSettings.DARKNESS_BASE + snuffed * LightEventSettings.DARKNESS_PER_LIGHT;
        LightManager.triggerDarkness(player, darkness);
        WhispersDebug.event(player.func_110124_au(), "light_event player=" + player.func_200200_C_().getString()
                + " snuffed=" + snuffed + " fear=" + fear + " radius=" + radius);
        return snuffed;
    }

    /**
     * Schedules three darkness pulses of 4 ticks at delays 1, 7 and 13. Each pulse is sent only if
     * func_70089_S holds for the player when it runs. These pulses are scheduled even when no
     * light is found.
     */
    public static boolean fireFlicker(ServerWorld world, ServerPlayerEntity player) {
        for (int i = 0; i < 3; i++) {
            int delay = i * 6 + 1;
            WhispersScheduler.schedule(delay, () -> {
                if (player.func_70089_S()) {
                    LightManager.triggerDarkness(player, 4);
                }
            });
        }

        List<BlockPos> targets = LightManager.findSafeTargets(world, player.func_233580_cy_(), 8);
        BlockPos toggleTarget = null;
        // Takes the first toggleable light in scan order. Otherwise it falls back to a random
        // target, which can be a removable light.
        for (BlockPos pos : targets) {
            if (LightManager.isToggleableLight(world.func_180495_p(pos))) {
                toggleTarget = pos;
                break;
            }
        }
        if (toggleTarget == null && !targets.isEmpty()) {
            toggleTarget = targets.get(world.field_73012_v.nextInt(targets.size()));
        }

        // A toggleable target gets the short flicker delay. If that attempt fails, or the target
        // is removable, the normal snuff with the long delay is tried below.
        if (toggleTarget != null && LightManager.isToggleableLight(world.func_180495_p(toggleTarget))) {
            if (LightManager.snuffFlicker(world, toggleTarget)) {
                WhispersDebug.event(player.func_110124_au(), "light_flicker player=" + player.func_200200_C_().getString()
                        + " pos=" + toggleTarget.func_177958_n() + "," + toggleTarget.func_177956_o() + "," + toggleTarget.func_177952_p());
                return true;
            }
        }

        if (toggleTarget != null && LightManager.snuff(world, toggleTarget)) {
            WhispersDebug.event(player.func_110124_au(), "light_flicker player=" + player.func_200200_C_().getString()
                    + " pos=" + toggleTarget.func_177958_n() + "," + toggleTarget.func_177956_o() + "," + toggleTarget.func_177952_p());
            return true;
        }
        // Returns true whenever targets existed, even if nothing went out, and false only when
        // none were found.
        return !targets.isEmpty();
    }
}
