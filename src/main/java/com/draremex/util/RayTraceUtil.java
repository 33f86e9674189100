/*
 * Tests whether a player faces or can see a point or entity. angleToLook measures the angle
 * between the player's look vector and the direction from the eye to a point, and the cone and
 * behind checks compare that angle with thresholds. playerCanSee and playerIsWatching also require
 * an unobstructed sight line from WatcherSightUtil, and playerIsWatching first rejects targets
 * beyond a distance. hasLineOfSight is a separate block-collider ray trace that ignores fluids.
 */
package com.draremex.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

public final class RayTraceUtil {

    private RayTraceUtil() {}

    /**
     * Only a complete miss counts as clear: any block collision shape on the segment blocks sight,
     * while fluids are ignored.
     */
    public static boolean hasLineOfSight(World world, Vector3d from, Vector3d to) {
        RayTraceResult result = world.func_217299_a(new RayTraceContext(
            from, to,
            RayTraceContext.BlockMode.COLLIDER,
            RayTraceContext.FluidMode.NONE,
            null
        ));
        return result.func_216346_c() == RayTraceResult.Type.MISS;
    }

    public static double angleToLook(PlayerEntity player, Vector3d point) {
        Vector3d look = player.func_70676_i(1F).func_72432_b();
        Vector3d dir = point.func_178788_d(player.func_174824_e(1F)).func_72432_b();
        // Clamping keeps acos defined when rounding pushes the dot product just outside [-1, 1].
        // The result runs from 0 (dead ahead) to 180 degrees.
        double dot = MathHelper.func_151237_a(look.func_72430_b(dir), -1.0, 1.0);
        return Math.toDegrees(Math.acos(dot));
    }

    public static boolean isInViewCone(PlayerEntity player, Vector3d point, double maxAngleDeg) {
        return angleToLook(player, point) <= maxAngleDeg;
    }

    public static boolean isBehind(PlayerEntity player, Vector3d point) {
        // Fixed threshold: a point 90 degrees to the side is not behind, while one at 110 degrees
        // or more is.
        return angleToLook(player, point) >= 110.0D;
    }

    public static BlockPos behind(PlayerEntity player, double distance) {
        Vector3d look = player.func_70676_i(1F).func_72432_b();
        // Steps back along the full 3D look vector, so a tilted gaze shortens the horizontal
        // offset; looking 60 degrees down with distance 4 moves only 2 blocks. The y is then
        // replaced by the player's own coordinate.
        Vector3d pos = player.func_213303_ch().func_178788_d(look.func_186678_a(distance));
        return new BlockPos(pos.field_72450_a, player.func_226278_cu_(), pos.field_72449_c);
    }

    public static boolean playerCanSee(PlayerEntity player, Entity target, double maxAngleDeg) {
        if (!isInViewCone(player, target.func_174824_e(1F), maxAngleDeg)) {
            return false;
        }
        return visualLineOfSight(player.field_70170_p, player.func_174824_e(1F), target.func_174824_e(1F));
    }

    public static boolean visualLineOfSight(World world, Vector3d from, Vector3d to) {
        return WatcherSightUtil.raycastLineOfSight(world, from, to);
    }

    public static boolean playerIsWatching(PlayerEntity player, Entity target,
                                           double maxAngleDeg, double maxDistance) {
        Vector3d eye = player.func_174824_e(1F);
        Vector3d targetEye = target.func_174824_e(1F);
        // Distance is checked eye to eye first, as the cheapest rejection.
        if (eye.func_72438_d(targetEye) > maxDistance) {
            return false;
        }
        if (!isInViewCone(player, targetEye, maxAngleDeg)) {
            return false;
        }
        return visualLineOfSight(player.field_70170_p, eye, targetEye);
    }

    /** Distance is only checked below 64 blocks; the stare test itself is delegated to WatcherSightUtil. */
    public static boolean isStaredAt(PlayerEntity player, Entity target, double maxDistance) {
        // Compares squared distances to avoid a square root, so a maxDistance of 10 rejects
        // squared distances above 100.
        if (maxDistance < 64.0D && player.func_70068_e(target) > maxDistance * maxDistance) {
            return false;
        }
        return WatcherSightUtil.isStaring(player, target);
    }
}
