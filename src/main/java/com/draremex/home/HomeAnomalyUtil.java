/*
 * Performs one-shot disturbances inside a player's learned home box: opening a closed door,
 * flipping a trapdoor, firing a light event sized to the home, or putting out one light. The three
 * block-scanning methods walk every position from the home's min corner to its max corner
 * inclusive. They stop at the first match and report whether anything changed, so a caller can try
 * another anomaly when one returns false. Each method first rejects a null or undetected home.
 */
package com.draremex.home;

import com.draremex.fear.FearManager;
import com.draremex.lights.LightEventManager;
import com.draremex.lights.LightManager;

import net.minecraft.block.BlockState;
import net.minecraft.block.DoorBlock;
import net.minecraft.block.TrapDoorBlock;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

/**
 * Conservative in-home anomaly helpers (door, trapdoor, lights).
 */
public final class HomeAnomalyUtil {
    private HomeAnomalyUtil() {}

    /**
     * Only a door that has the open property and has it false is chosen; open doors are passed
     * over and the scan goes on. Loops run x outermost, then y, then z, so the door picked has the
     * lowest x, then y, then z. The cost grows with the volume of the box.
     */
    public static boolean openDoor(ServerWorld world, HomeData home) {
        if (home == null || !home.isDetected()) return false;
        // A single mutable cursor is reused for every probe instead of creating a position per
        // block.
        BlockPos.Mutable pos = new BlockPos.Mutable();
        for (int x = home.getMin().func_177958_n(); x <= home.getMax().func_177958_n(); x++) {
            for (int y = home.getMin().func_177956_o(); y <= home.getMax().func_177956_o(); y++) {
                for (int z = home.getMin().func_177952_p(); z <= home.getMax().func_177952_p(); z++) {
                    pos.func_181079_c(x, y, z);
                    BlockState state = world.func_180495_p(pos);
                    if (state.func_177230_c() instanceof DoorBlock
                            && state.func_235901_b_(DoorBlock.field_176519_b)
                            && !state.func_177229_b(DoorBlock.field_176519_b)) {
                        // Writes the state back with the open property set to true and plays a
                        // sound at the door. It then returns, so at most one door changes per
                        // call.
                        world.func_180501_a(pos, state.func_206870_a(DoorBlock.field_176519_b, true), 10);
                        world.func_184133_a(
                                null,
                                pos,
                                SoundEvents.field_187875_gN,
                                SoundCategory.BLOCKS,
                                0.75F,
                                0.92F);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Toggles the first trapdoor found inside the learned home bounds. */
    public static boolean toggleTrapdoor(ServerWorld world, HomeData home) {
        // Unlike openDoor, the first trapdoor with the property is flipped whatever its current
        // state. Repeated calls therefore alternate the same trapdoor while it stays the first
        // match.
        if (home == null || !home.isDetected()) return false;
        BlockPos.Mutable pos = new BlockPos.Mutable();
        for (int x = home.getMin().func_177958_n(); x <= home.getMax().func_177958_n(); x++) {
            for (int y = home.getMin().func_177956_o(); y <= home.getMax().func_177956_o(); y++) {
                for (int z = home.getMin().func_177952_p(); z <= home.getMax().func_177952_p(); z++) {
                    pos.func_181079_c(x, y, z);
                    BlockState state = world.func_180495_p(pos);
                    if (state.func_177230_c() instanceof TrapDoorBlock
                            && state.func_235901_b_(TrapDoorBlock.field_176283_b)) {
                        boolean open = state.func_177229_b(TrapDoorBlock.field_176283_b);
                        world.func_180501_a(pos, state.func_206870_a(TrapDoorBlock.field_176283_b, !open), 10);
                        // The sound is chosen from the value before the flip: one sound for a
                        // trapdoor that was open and another for one that was closed.
                        world.func_184133_a(
                                null,
                                pos,
                                open ? SoundEvents.field_187877_gO : SoundEvents.field_187879_gP,
                                SoundCategory.BLOCKS,
                                0.6F,
                                0.88F);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Fires a light event around the player with a radius scaled to the home size. */
    public static boolean snuffLight(ServerWorld world, ServerPlayerEntity player, HomeData home) {
        if (home == null || !home.isDetected()) return false;
        // The radius is half the wider horizontal span plus 2, clamped to 6..12 with integer
        // division. For example, spans 9 and 14 give 14/2+2 = 9. A span of 4 gives 4, raised to 6,
        // and a span of 30 gives 17, capped at 12.
        int spanX = home.getMax().func_177958_n() - home.getMin().func_177958_n();
        int spanZ = home.getMax().func_177952_p() - home.getMin().func_177952_p();
        int radius = Math.max(6, Math.min(12, Math.max(spanX, spanZ) / 2 + 2));
        // Succeeds only when LightEventManager.fire returns a positive count. The player's fear
        // data from FearManager goes along with the call.
        return LightEventManager.fire(world, player, radius, 1, FearManager.get(player)) > 0;
    }

    /** Snuffs the first lit toggleable light inside the learned home bounds. */
    public static boolean disturbDetail(ServerWorld world, HomeData home) {
        if (home == null || !home.isDetected()) return false;
        BlockPos.Mutable pos = new BlockPos.Mutable();
        for (int x = home.getMin().func_177958_n(); x <= home.getMax().func_177958_n(); x++) {
            for (int y = home.getMin().func_177956_o(); y <= home.getMax().func_177956_o(); y++) {
                for (int z = home.getMin().func_177952_p(); z <= home.getMax().func_177952_p(); z++) {
                    pos.func_181079_c(x, y, z);
                    BlockState state = world.func_180495_p(pos);
                    // Skips blocks LightManager does not count as toggleable. The next check then
                    // skips any block that lacks the boolean property or has it false.
                    if (!LightManager.isToggleableLight(state)) continue;
                    if (!state.func_235901_b_(BlockStateProperties.field_208190_q)
                            || !state.func_177229_b(BlockStateProperties.field_208190_q)) {
                        continue;
                    }
                    // Returns snuff's result for the first qualifying light, so a failed snuff
                    // ends the scan instead of trying the next light.
                    return LightManager.snuff(world, pos.func_185334_h());
                }
            }
        }
        return false;
    }
}
