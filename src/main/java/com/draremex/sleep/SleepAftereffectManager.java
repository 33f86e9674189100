/*
 * Makes one small world change after a sleep event, near the player's home bed or near the player
 * when no bed is found. The change is one of four kinds: opening a closed door, flipping a
 * trapdoor, firing a light event, or putting out a lit light block. apply is config-gated and
 * starts at a random kind, while force skips the config and tries kinds in a fixed order; both
 * stop at the first kind that succeeds. Block targets come from sample, which probes random
 * positions instead of scanning, so a nearby target can be missed.
 */
package com.draremex.sleep;

import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;
import com.draremex.fear.FearManager;
import com.draremex.home.HomeSafe;
import com.draremex.lights.LightEventManager;
import com.draremex.lights.LightManager;

import java.util.function.Predicate;

import net.minecraft.block.BlockState;
import net.minecraft.block.DoorBlock;
import net.minecraft.block.TrapDoorBlock;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

/** Applies non-lethal world "weirdness" after sleep events. */
public final class SleepAftereffectManager {
    /**
     * Number of random positions probed per search; more tries raise the hit rate but cost more
     * block reads.
     */
    private static final int SAMPLE_TRIES = 18;

    private SleepAftereffectManager() {
    }

    public static void apply(ServerWorld world, ServerPlayerEntity player) {
        if (!WhispersConfig.SERVER.enableMod.get() || !WhispersConfig.SERVER.enableSleepAftereffects.get()) return;
        BlockPos anchor = resolveOrigin(world, player);
        // Rotates through all four kinds starting at a random one, so roll 2 tries 2, 3, 0, 1. If
        // no kind succeeds, nothing changes and nothing is logged.
        int roll = world.field_73012_v.nextInt(4);
        for (int i = 0; i < 4; i++) {
            int kind = (roll + i) % 4;
            if (runKind(world, player, anchor, kind)) {
                WhispersDebug.event(player.func_110124_au(), "sleep_aftereffect kind=" + kind + " near " + anchor.func_177958_n() + "," + anchor.func_177956_o() + "," + anchor.func_177952_p());
                return;
            }
        }
    }

    /**
     * Skips the config checks and always tries kind 0 first; returns whether any kind changed
     * something.
     */
    public static boolean force(ServerWorld world, ServerPlayerEntity player) {
        BlockPos anchor = resolveOrigin(world, player);
        for (int kind = 0; kind < 4; kind++) {
            if (runKind(world, player, anchor, kind)) {
                WhispersDebug.event(player.func_110124_au(), "sleep_aftereffect force kind=" + kind);
                return true;
            }
        }
        return false;
    }

    private static boolean runKind(ServerWorld world, ServerPlayerEntity player, BlockPos anchor, int kind) {
        switch (kind) {
            case 0:
                return openDoorNear(world, anchor, 10);
            case 1:
                return toggleTrapdoorNear(world, anchor, 10);
            case 2:
                // Handled by the light event subsystem
                return LightEventManager.fire(world, player, 8, 1, FearManager.get(player)) > 0;
            case 3:
                return extinguishCampfireNear(world, anchor, 12);
            default:
                return false;
        }
    }

    /**
     * Prefers the home bed from HomeSafe and falls back to the player's block position when that
     * returns null.
     */
    private static BlockPos resolveOrigin(ServerWorld world, ServerPlayerEntity player) {
        BlockPos bed = HomeSafe.getHomeBedOrNull(world, player);
        if (bed != null) return bed;
        return player.func_233580_cy_();
    }

    private static boolean openDoorNear(ServerWorld world, BlockPos origin, int radius) {
        BlockPos door = sample(world, origin, radius,
                state -> state.func_177230_c() instanceof DoorBlock
                        && state.func_235901_b_(DoorBlock.field_176519_b)
                        && !state.func_177229_b(DoorBlock.field_176519_b));
        if (door == null) return false;
        BlockState st = world.func_180495_p(door);
        world.func_180501_a(door, st.func_206870_a(DoorBlock.field_176519_b, true), 10);
        world.func_184133_a(null, door, SoundEvents.field_187875_gN, SoundCategory.BLOCKS, 0.65F, 0.9F);
        return true;
    }

    private static boolean toggleTrapdoorNear(ServerWorld world, BlockPos origin, int radius) {
        BlockPos trap = sample(world, origin, radius,
                state -> state.func_177230_c() instanceof TrapDoorBlock && state.func_235901_b_(TrapDoorBlock.field_176283_b));
        if (trap == null) return false;
        BlockState st = world.func_180495_p(trap);
        // The new value is the inverse of the current one, and the sound is picked from the old
        // value, so opening and closing each play their own sound.
        boolean open = st.func_177229_b(TrapDoorBlock.field_176283_b);
        world.func_180501_a(trap, st.func_206870_a(TrapDoorBlock.field_176283_b, !open), 10);
        world.func_184133_a(null, trap,
                open ? SoundEvents.field_187877_gO : SoundEvents.field_187879_gP,
                SoundCategory.BLOCKS, 0.55F, 0.88F);
        return true;
    }

    private static boolean extinguishCampfireNear(ServerWorld world, BlockPos origin, int radius) {
        BlockPos camp = sample(world, origin, radius,
                state -> LightManager.isToggleableLight(state)
                        && state.func_235901_b_(BlockStateProperties.field_208190_q)
                        && state.func_177229_b(BlockStateProperties.field_208190_q));
        if (camp == null) return false;
        return LightManager.snuff(world, camp);
    }

    private static BlockPos sample(ServerWorld world, BlockPos origin, int radius, Predicate<BlockState> match) {
        BlockPos.Mutable m = new BlockPos.Mutable();
        for (int i = 0; i < SAMPLE_TRIES; i++) {
            // nextInt(2r+1)-r spans -r to r, so radius 10 gives offsets from -10 to 10 on x and z,
            // while y only varies from -2 to 2 around the origin.
            int x = origin.func_177958_n() + world.field_73012_v.nextInt(radius * 2 + 1) - radius;
            int y = origin.func_177956_o() + world.field_73012_v.nextInt(5) - 2;
            int z = origin.func_177952_p() + world.field_73012_v.nextInt(radius * 2 + 1) - radius;
            m.func_181079_c(x, y, z);
            // m is reused for every probe, so a hit is returned through func_185334_h rather than
            // as m itself. null means all 18 probes missed.
            if (match.test(world.func_180495_p(m))) return m.func_185334_h();
        }
        return null;
    }
}
