/*
 * Plays occasional unsettling sounds to players who stay underground during night phase 2 or
 * later. Two per-player maps drive it. MINING_DWELL rises with time spent and blocks broken
 * underground and decays above ground. COOLDOWN counts down after each cue. Once dwell reaches 80,
 * each tick call has a 1 in 10 chance to fire one of five randomly chosen cues. CaveStalkerManager
 * reuses isUnderground, isLowLight and fireRandom.
 */
package com.draremex.events;

import com.draremex.audio.CaveStalkerSounds;
import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;
import com.draremex.fear.FearManager;
import com.draremex.nightsystem.NightManager;
import com.draremex.registry.ModSounds;
import com.draremex.util.RayTraceUtil;
import com.draremex.util.SoundUtil;
import com.draremex.util.SpatialSoundUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.LightType;
import net.minecraft.world.server.ServerWorld;

/**
 * Underground “mining” paranoia ambience.
 *
 * <p>Not tied to literal pickaxe strikes — smoothed by periodic dwell while below sky light.
 */
public final class CaveParanoiaManager {

    /**
     * Remaining cooldown per player, lowered by 20 on each tick call. A cue sets it to 100 to 219,
     * which blocks the next 5 to 11 calls, since 219 steps down through 19 before going negative.
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    /**
     * A break underground adds 30, each underground tick below 80 adds 5, and each tick above
     * ground subtracts 10, stopping at 0. The value is not reset after a cue, so a player past 80
     * stays eligible once the cooldown ends.
     */
    private static final Map<UUID, Integer> MINING_DWELL = new HashMap<>();

    private CaveParanoiaManager() {}

    public static void forget(UUID player) {
        COOLDOWN.remove(player);
        MINING_DWELL.remove(player);
    }

    /**
     * Any underground break adds to the persistent “digging underground” signal.
     */
    public static void onBlockBreak(ServerPlayerEntity player, ServerWorld world) {
        if (!isUnderground(world, player)) return;
        // merge creates the entry at 30 on the first break and adds 30 to it afterwards.
        MINING_DWELL.merge(player.func_110124_au(), 30, Integer::sum);
    }

    public static void tick(ServerWorld world, ServerPlayerEntity player) {
        if (!WhispersConfig.SERVER.enableMod.get()
                || !NightManager.getPhase(world).atLeast(2)) {
            // With enableMod off or before phase 2, both counters are dropped, so dwell starts
            // again from zero later.
            forget(player.func_110124_au());
            return;
        }
        // While a major horror event runs, neither cooldown nor dwell changes, because this
        // returns before either is touched.
        if (HorrorDirector.isMajorActive(player.func_110124_au())) return;

        UUID id = player.func_110124_au();
        int cd = COOLDOWN.getOrDefault(id, 0);
        if (cd > 0) {
            COOLDOWN.put(id, cd - 20);
            return;
        }

        if (!isUnderground(world, player)) {
            MINING_DWELL.put(id, Math.max(0, MINING_DWELL.getOrDefault(id, 0) - 10));
            return;
        }

        int dwell = MINING_DWELL.getOrDefault(id, 0);
        // Dwell grows only while it is below 80. From 0, sixteen underground ticks with no breaks
        // reach 80, while three underground breaks (90) pass the threshold at once.
        if (dwell < 80) {
            MINING_DWELL.put(id, dwell + 5);
            return;
        }

        // fireParanoiaCue has no path that returns false, so reaching it always sets the cooldown
        // below.
        if (world.field_73012_v.nextInt(10) != 0) return;

        boolean fired = fireParanoiaCue(world, player);
        if (fired) {
            COOLDOWN.put(id, 100 + world.field_73012_v.nextInt(120));
            WhispersDebug.freq(String.format(
                    "CaveParanoia miningSoundTriggered=yes player=%s breakDwell=%d",
                    player.func_200200_C_().getString(), dwell));
            WhispersDebug.event(id, "cave_paranoia cue player=" + player.func_200200_C_().getString());
        }
    }

    /** Public entry for other cave systems. */
    public static boolean fireRandom(ServerWorld world, ServerPlayerEntity player) {
        return fireParanoiaCue(world, player);
    }

    private static boolean fireParanoiaCue(ServerWorld world, ServerPlayerEntity player) {
        // pick is 0 to 4. Values 0 to 3 have their own case, and 4 falls to the default whisper
        // burst.
        int pick = world.field_73012_v.nextInt(5);
        // The behind position is 6 to 14 blocks back, computed once and used only by cases 1 to 3.
        BlockPos behind = RayTraceUtil.behind(player, 6.0 + world.field_73012_v.nextDouble() * 8.0);

        switch (pick) {
            case 0:
                SpatialSoundUtil.playDistantBreathing(player);
                FearManager.addTiny(player, "cave_footstep");
                break;
            case 1:
                CaveStalkerSounds.playStickTapSound(world, player, behind);
                break;
            case 2: {
                // Either of two SoundEvents entries is chosen at even odds and played at the
                // centre of the behind block.
                SoundEvent evt = world.field_73012_v.nextBoolean()
                        ? SoundEvents.field_187891_gV : SoundEvents.field_187881_gQ;
                SoundUtil.playToPlayer(player, evt, SoundCategory.BLOCKS,
                        behind.func_177958_n() + 0.5, behind.func_177956_o(), behind.func_177952_p() + 0.5,
                        0.48F, 0.88F);
                break;
            }
            case 3:
                SoundUtil.playToPlayer(player, ModSounds.FOOTSTEP, "footstep", SoundCategory.AMBIENT,
                        behind.func_177958_n(), behind.func_177956_o(), behind.func_177952_p(), 0.55F, 0.82F);
                FearManager.addTiny(player, "cave_footstep");
                break;
            default:
                SpatialSoundUtil.playWhisperBurst(player, 0.38F, 0.3F);
                FearManager.addTiny(player, "cave_whisper");
                break;
        }
        return true;
    }

    static boolean isUnderground(ServerWorld world, ServerPlayerEntity player) {
        BlockPos pos = player.func_233580_cy_();
        // Underground means func_226660_f_ is false for the block func_177984_a gives from the
        // player's position.
        return !world.func_226660_f_(pos.func_177984_a());
    }

    static boolean isLowLight(ServerWorld world, ServerPlayerEntity player) {
        BlockPos pos = player.func_233580_cy_();
        int block = world.func_226658_a_(LightType.BLOCK, pos);
        int sky = world.func_226658_a_(LightType.SKY, pos);
        // Block and sky values are summed and compared to 11. For example, 4 and 7 count as low
        // light, while 5 and 7 do not.
        return (block + sky) <= 11;
    }
}
