/*
 * Finds glass or pane blocks that a player is looking at or standing near, then picks a standing
 * spot outside them. raycastGlassWindow and nearestGlassWindow both return a WindowHit whose
 * outward direction points away from the player. findOutsideSpawn then walks along that direction
 * to find a floor with two free blocks above it, and isGlassWindow is the shared test for what
 * counts as a window.
 */
package com.draremex.util;

import java.util.Optional;

import net.minecraft.block.AbstractGlassBlock;
import net.minecraft.block.BlockState;
import net.minecraft.block.PaneBlock;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

public final class WindowUtil {

    private WindowUtil() {
    }

    public static boolean isGlassWindow(BlockState state) {
        if (state == null || state.func_196958_f()) {
            return false;
        }
        return state.func_177230_c() instanceof AbstractGlassBlock
                || state.func_177230_c() instanceof PaneBlock;
    }

    /**
     * pos is the window block, outward is its side facing away from the player, and distance runs
     * from the eye to the block centre in blocks.
     */
    public static final class WindowHit {

        public final BlockPos pos;
        public final Direction outward;
        public final double distance;

        public WindowHit(BlockPos pos, Direction outward, double distance) {
            this.pos = pos.func_185334_h();
            this.outward = outward;
            this.distance = distance;
        }
    }

    public static Optional<WindowHit> raycastGlassWindow(PlayerEntity player, double maxRange) {
        Vector3d eye = player.func_174824_e(1.0F);
        Vector3d end = eye.func_178787_e(player.func_70676_i(1.0F).func_186678_a(maxRange));
        // Only the first block the look ray meets decides the result, so glass behind another
        // block is not found; fluids are ignored.
        RayTraceResult result = player.field_70170_p.func_217299_a(new RayTraceContext(
                eye,
                end,
                RayTraceContext.BlockMode.OUTLINE,
                RayTraceContext.FluidMode.NONE,
                player));

        if (result.func_216346_c() != RayTraceResult.Type.BLOCK) {
            return Optional.empty();
        }

        BlockRayTraceResult hit = (BlockRayTraceResult) result;
        BlockPos pos = hit.func_216350_a();
        if (!isGlassWindow(player.field_70170_p.func_180495_p(pos))) {
            return Optional.empty();
        }

        double dist = Math.sqrt(eye.func_72436_e(Vector3d.func_237489_a_(pos)));
        // Measured to the block centre, not to the hit point; windows closer than 2 blocks are
        // rejected along with those past maxRange.
        if (dist < 2.0D || dist > maxRange) {
            return Optional.empty();
        }
        // The hit face points toward the player, so its opposite points outside
        return Optional.of(new WindowHit(pos, hit.func_216354_b().func_176734_d(), dist));
    }

    /**
     * Checks every block in a cube with sides of 2 × radius + 1, for example 4913 lookups at
     * radius 8, and keeps the closest glass. Because the comparison is strict, the first window
     * found wins a tie, and the result is empty if there is no glass in range.
     */
    public static Optional<WindowHit> nearestGlassWindow(ServerWorld world, PlayerEntity player, int radius) {
        BlockPos origin = player.func_233580_cy_();
        WindowHit best = null;
        double bestDist = Double.MAX_VALUE;

        for (BlockPos p : BlockPos.func_218278_a(
                origin.func_177982_a(-radius, -radius, -radius),
                origin.func_177982_a(radius, radius, radius))) {
            if (!isGlassWindow(world.func_180495_p(p))) {
                continue;
            }
            // This value is compared as it is but stored through Math.sqrt, so it is handled as a
            // squared distance.
            double dist = player.func_195048_a(Vector3d.func_237489_a_(p));
            if (dist < bestDist) {
                bestDist = dist;
                // Outside is the side of the window facing away from the player
                Vector3d toWindow = Vector3d.func_237489_a_(p).func_178788_d(player.func_174824_e(1.0F));
                // Takes the axis nearest to the vector from the eye to the block centre, so a
                // window lying mostly east of the player gives east as outward.
                Direction outward = Direction.func_210769_a(
                        toWindow.field_72450_a, toWindow.field_72448_b, toWindow.field_72449_c);
                best = new WindowHit(p, outward, Math.sqrt(dist));
            }
        }
        return Optional.ofNullable(best);
    }

    /**
     * Tries 1, 2 and 3 blocks out from the window and returns the first spot with room to stand,
     * or empty if all three fail.
     */
    public static Optional<BlockPos> findOutsideSpawn(ServerWorld world, BlockPos windowPos, Direction outward) {
        for (int dist = 1; dist <= 3; dist++) {
            BlockPos candidate = windowPos.func_177967_a(outward, dist);
            BlockPos ground = findStandPos(world, candidate);
            if (ground == null) {
                continue;
            }
            if (hasEntitySpace(world, ground)) {
                return Optional.of(ground);
            }
        }
        return Optional.empty();
    }

    // Scans from two blocks above down to three below for a solid floor with two free blocks on top
    private static BlockPos findStandPos(ServerWorld world, BlockPos horizontal) {
        // Because the scan runs from the top down, the highest usable floor in this range is the
        // one chosen.
        for (int dy = 2; dy >= -3; dy--) {
            BlockPos feet = horizontal.func_177982_a(0, dy, 0);
            BlockPos below = feet.func_177977_b();
            if (world.func_180495_p(below).func_200015_d(world, below)
                    && world.func_175623_d(feet)
                    && world.func_175623_d(feet.func_177984_a())) {
                return feet;
            }
        }
        return null;
    }

    private static boolean hasEntitySpace(World world, BlockPos feet) {
        return world.func_175623_d(feet) && world.func_175623_d(feet.func_177984_a());
    }
}
