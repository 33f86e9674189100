/*
 * Decides whether a player counts as sheltered. Standing inside their learned home is enough;
 * otherwise a rough check needs a roof above and at least two house-like blocks nearby.
 */
package com.draremex.home;

import com.draremex.util.WindowUtil;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.DoorBlock;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

/**
 * Conservative shelter / roof heuristic.
 */
public final class HomeShelterUtil {
    private HomeShelterUtil() {}

    public static boolean isPlayerSheltered(ServerWorld world, ServerPlayerEntity player) {
        if (world == null || player == null) return false;
        // A missing or invalid home just returns false here, so the check falls through to the
        // block-based test.
        if (HomeSafe.isPlayerInLearnedHome(world, player, player.func_233580_cy_())) return true;
        return isShelterLike(world, player);
    }

    private static boolean isShelterLike(ServerWorld world, ServerPlayerEntity player) {
        BlockPos base = player.func_233580_cy_();
        boolean roof = false;
        // Looks up to 6 blocks straight above the player's block for the first one that passes
        // both state checks. With none found, the wall scan is skipped and the result is false.
        for (int dy = 1; dy <= 6; dy++) {
            BlockState above = world.func_180495_p(base.func_177981_b(dy));
            if (!above.func_185904_a().func_76222_j() && above.func_200015_d(world, base.func_177981_b(dy))) {
                roof = true;
                break;
            }
        }
        if (!roof) return false;
        int walls = 0;
        // Checks the box between offsets (-8,-2,-8) and (8,3,8) around the player and stops at the
        // second hit. Furniture, doors, beds and glass windows all count, so two beds, or a door
        // and one furniture block, are enough.
        for (BlockPos p : BlockPos.func_218278_a(
            base.func_177982_a(-8, -2, -8), base.func_177982_a(8, 3, 8))) {
            BlockState st = world.func_180495_p(p);
            Block b = st.func_177230_c();
            if (HomeDetector.isFurniture(b)
                || b instanceof DoorBlock
                || BlockTags.field_219747_F.func_230235_a_(b)
                || WindowUtil.isGlassWindow(world.func_180495_p(p))) {
                walls++;
                if (walls >= 2) return true;
            }
        }
        return false;
    }
}
