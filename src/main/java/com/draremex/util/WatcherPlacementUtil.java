/*
 * Chooses ground blocks around a player where a watcher can stand to be noticed, plus the angles
 * used to reach them. Most finders sample an angle from pickObservationAngle and a distance in a
 * band. groundAt turns that into a standing block, and the candidates are then filtered or ranked
 * with isStandable, coverScore and RayTraceUtil's view-cone and line-of-sight checks.
 * findNoticeableVantage dispatches to one finder by VantageKind and picks the kind at random for
 * AUTO. Several finders return null when no sample passes, so callers must handle null.
 */
package com.draremex.util;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.gen.Heightmap;
import net.minecraft.world.server.ServerWorld;

/**
 * Picks where the watcher should stand so it is noticeable: visible, yet partly hidden.
 */
public final class WatcherPlacementUtil {

    /**
     * AUTO is resolved to a concrete kind inside findNoticeableVantage. Every other value maps to
     * one finder, and TREE_LINE also takes the default branch.
     */
    public enum VantageKind {
        AUTO,
        TREE_LINE,
        WINDOW,
        ROOFTOP,
        TORCH_EDGE,
        CAVE_ENTRANCE,
        TUNNEL_END
    }

    /** Watcher orbits between these distances while observing. */
    public static final double OBSERVE_MIN = 18.0D;
    /**
     * findObservationGround samples distances in this band, and orbitGroundFrom clamps its current
     * distance into it.
     */
    public static final double OBSERVE_MAX = 38.0D;

    private WatcherPlacementUtil() {}

    public static BlockPos findNoticeableVantage(ServerWorld world, PlayerEntity player, Random random, VantageKind kind) {
        if (kind == VantageKind.AUTO) {
            // The underground test is made on the block above the player's position, not on the
            // player's own block.
            boolean underground = !world.func_226660_f_(player.func_233580_cy_().func_177984_a());
            // Underground weights are 40% TUNNEL_END, 25% TORCH_EDGE and 35% TREE_LINE. Otherwise
            // they are 24% WINDOW, 24% TREE_LINE, 20% TORCH_EDGE, 14% CAVE_ENTRANCE and 18%
            // ROOFTOP.
            int roll = random.nextInt(100);
            if (underground) {
                if (roll < 40) {
                    kind = VantageKind.TUNNEL_END;
                } else if (roll < 65) {
                    kind = VantageKind.TORCH_EDGE;
                } else {
                    kind = VantageKind.TREE_LINE;
                }
            } else if (roll < 24) {
                kind = VantageKind.WINDOW;
            } else if (roll < 48) {
                kind = VantageKind.TREE_LINE;
            } else if (roll < 68) {
                kind = VantageKind.TORCH_EDGE;
            } else if (roll < 82) {
                kind = VantageKind.CAVE_ENTRANCE;
            } else {
                kind = VantageKind.ROOFTOP;
            }
        }

        // The chosen finder may return null, so the caller gets null when no vantage of that kind
        // was found.
        switch (kind) {
            case WINDOW:
                return findWindowStand(world, player);
            case ROOFTOP:
                return findRooftopStand(world, player, random);
            case TORCH_EDGE:
                return findTorchEdgeStand(world, player, random);
            case CAVE_ENTRANCE:
                return findCaveEntranceStand(world, player, random);
            case TUNNEL_END:
                return findTunnelEndStand(world, player, random);
            case TREE_LINE:
            default:
                return findTreeGapStand(world, player, random);
        }
    }

    @Nullable
    public static BlockPos positionBehindVisible(ServerWorld world, PlayerEntity player, double minDist, double maxDist, Random random) {
        double lookYaw = Math.toRadians(player.field_70177_z + 90.0F);
        BlockPos best = null;
        double bestScore = -1.0D;

        for (int attempt = 0; attempt < 16; attempt++) {
            // The spread is 35 to 110 degrees to either side of lookYaw + PI, so no candidate lies
            // within 35 degrees of that reverse direction.
            double spread = (random.nextBoolean() ? 1.0D : -1.0D) * Math.toRadians(35.0D + random.nextDouble() * 75.0D);
            double angle = lookYaw + Math.PI + spread;
            double dist = minDist + random.nextDouble() * (maxDist - minDist);
            BlockPos pos = groundAt(world, player, angle, dist);
            if (pos == null || !isStandable(world, pos)) {
                continue;
            }

            Vector3d eye = eyeAt(pos);
            // A spot is only kept if the watcher's eye at that spot has
            // RayTraceUtil.visualLineOfSight to the player's eye.
            if (!RayTraceUtil.visualLineOfSight(world, eye, player.func_174824_e(1.0F))) {
                continue;
            }

            double viewAngle = RayTraceUtil.angleToLook(player, eye);
            // Only spots 70 to 145 degrees off the player's look, as measured by angleToLook, are
            // kept.
            if (viewAngle < 70.0D || viewAngle > 145.0D) {
                continue;
            }

            // The score is the view angle plus 12 when the LightType.BLOCK reading is below 6. For
            // example, 100 degrees at light 4 scores 112 and beats 110 degrees at light 8.
            double score = viewAngle + (world.func_226658_a_(net.minecraft.world.LightType.BLOCK, pos) < 6 ? 12.0D : 0.0D);
            if (score > bestScore) {
                bestScore = score;
                best = pos;
            }
        }

        // Null when none of the 16 samples passed all three filters.
        return best;
    }

    /** Angles for noticeable observation — flanks, behind, and wide arcs. */
    public static double pickObservationAngle(Random random, PlayerEntity player) {
        double lookYaw = Math.toRadians(player.field_70177_z + 90.0F);
        // 40% of rolls offset lookYaw + PI by 95 to 140 degrees, which is 40 to 85 degrees from
        // lookYaw. 40% offset lookYaw itself by 62 to 94 degrees. The remaining 20% take a uniform
        // angle.
        int roll = random.nextInt(10);
        if (roll < 4) {
            double offset = Math.toRadians(95.0D + random.nextDouble() * 45.0D);
            return lookYaw + Math.PI + (random.nextBoolean() ? offset : -offset);
        }
        if (roll < 8) {
            double offset = Math.toRadians(62.0D + random.nextDouble() * 32.0D);
            return lookYaw + (random.nextBoolean() ? offset : -offset);
        }
        double angle;
        // The loop repeats until the point 20 blocks out at that angle is at least 28 degrees from
        // the look by angleToLook; there is no cap on the number of retries.
        do {
            angle = random.nextDouble() * Math.PI * 2.0D;
        } while (Math.abs(RayTraceUtil.angleToLook(player, angleToPoint(player, angle, 20.0D))) < 28.0D);
        return angle;
    }

    /**
     * Ground position close enough to notice, shaped by blocks hiding or revealing them.
     */
    public static BlockPos findObservationGround(ServerWorld world, PlayerEntity player, Random random) {
        BlockPos best = null;
        int bestScore = Integer.MIN_VALUE;

        // This takes 14 samples in the 18 to 38 block band and keeps the highest coverScore; on a
        // tie the earlier sample stays.
        for (int attempt = 0; attempt < 14; attempt++) {
            double angle = pickObservationAngle(random, player);
            double dist = OBSERVE_MIN + random.nextDouble() * (OBSERVE_MAX - OBSERVE_MIN);
            BlockPos pos = groundAt(world, player, angle, dist);
            if (pos == null) {
                continue;
            }

            int score = coverScore(world, player, pos);
            if (score > bestScore) {
                bestScore = score;
                best = pos;
            }
        }

        if (best == null) {
            return null;
        }
        // A best score of 1 or more is accepted outright.
        if (bestScore >= 1) {
            return best;
        }

        Vector3d eye = eyeAt(best);
        // A low-cover best is still accepted 18% of the time, if it passes isInViewCone at 72
        // degrees but not at 28.
        if (random.nextFloat() < 0.18F && RayTraceUtil.isInViewCone(player, eye, 72.0D)
                && !RayTraceUtil.isInViewCone(player, eye, 28.0D)) {
            return best;
        }

        return null;
    }

    /** New standing spot around the player, 18–38 blocks, preferring fresh angles from the current one. */
    public static BlockPos orbitGroundFrom(ServerWorld world, PlayerEntity player, Random random, double watcherX, double watcherZ) {
        // The watcher's current distance is clamped to 18..38, so a watcher 50 blocks away orbits
        // at 38 and one 5 blocks away at 18.
        double currentDist = Math.sqrt(player.func_70092_e(watcherX, player.func_226278_cu_(), watcherZ));
        currentDist = Math.max(OBSERVE_MIN, Math.min(OBSERVE_MAX, currentDist));
        // currentAngle is the watcher's bearing from the player, in the same cos/sin convention
        // groundAt uses.
        double currentAngle = Math.atan2(watcherZ - player.func_226281_cx_(), watcherX - player.func_226277_ct_());

        for (int attempt = 0; attempt < 10; attempt++) {
            double orbitSign = random.nextBoolean() ? 1.0D : -1.0D;
            // Each try swings 75 to 120 degrees either way around the player and varies the
            // distance by up to ±4 blocks.
            double shift = Math.toRadians(75.0D + random.nextDouble() * 45.0D) * orbitSign;
            double angle = currentAngle + shift;
            double dist = currentDist + random.nextDouble() * 8.0D - 4.0D;
            BlockPos pos = groundAt(world, player, angle, dist);
            if (pos == null) {
                continue;
            }

            Vector3d eye = eyeAt(pos);
            // A spot is rejected only when it is both inside the 32-degree cone and scores below 1
            // cover, i.e. exposed and close to the player's view.
            if (RayTraceUtil.isInViewCone(player, eye, 32.0D) && coverScore(world, player, pos) < 1) {
                continue;
            }

            return pos;
        }

        // After 10 failed tries, one unfiltered attempt at a fresh observation angle is made,
        // which can itself be null.
        return groundAt(world, player, pickObservationAngle(random, player), currentDist);
    }

    @Nullable
    public static BlockPos positionAheadOfLook(World world, PlayerEntity player, double blocks) {
        Vector3d look = player.func_70040_Z();
        if (look.func_189985_c() < 1.0E-6D) {
            look = player.func_189651_aD();
        }
        look = look.func_72432_b();
        // The anchor is the player's eye moved the given number of blocks along the look vector,
        // then floored to block coordinates.
        Vector3d anchor = player.func_174824_e(1.0F).func_178787_e(look.func_186678_a(blocks));
        int x = MathHelper.func_76128_c(anchor.field_72450_a);
        int z = MathHelper.func_76128_c(anchor.field_72449_c);
        int anchorY = MathHelper.func_76128_c(anchor.field_72448_b);

        // This is the same underground test as in groundAt, made on the player's own block, and
        // the floor search starts at the anchor's height.
        if (!world.func_226660_f_(player.func_233580_cy_())) {
            BlockPos cave = findStandableFloor(world, x, z, anchorY);
            if (cave != null) {
                return cave;
            }
        }

        int y = world.func_201676_a(Heightmap.Type.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos pos = new BlockPos(x, y, z);
        if (isStandable(world, pos)) {
            return pos;
        }

        // If the surface block fails, the search tries from two below to two above, returning the
        // lowest that passes.
        for (int dy = -2; dy <= 2; dy++) {
            BlockPos adjusted = pos.func_177982_a(0, dy, 0);
            if (isStandable(world, adjusted)) {
                return adjusted;
            }
        }
        return null;
    }

    public static BlockPos groundAt(World world, PlayerEntity player, double angle, double dist) {
        // The (int) cast truncates toward zero, not down as MathHelper.func_76128_c does
        // elsewhere, so -3.7 becomes -3.
        int x = (int) (player.func_226277_ct_() + Math.cos(angle) * dist);
        int z = (int) (player.func_226281_cx_() + Math.sin(angle) * dist);

        // Underground players get a floor searched around their own feet height first; if none is
        // found, the surface column is used.
        if (!world.func_226660_f_(player.func_233580_cy_())) {
            BlockPos cave = findStandableFloor(world, x, z, player.func_233580_cy_().func_177956_o());
            if (cave != null) {
                return cave;
            }
        }

        int y = world.func_201676_a(Heightmap.Type.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos pos = new BlockPos(x, y, z);
        // Unlike positionAheadOfLook, there is no vertical retry here: a failing surface block
        // gives null.
        if (!isStandable(world, pos)) {
            return null;
        }
        return pos;
    }

    @Nullable
    public static BlockPos findStandableFloor(World world, int x, int z, int anchorY) {
        BlockPos.Mutable cursor = new BlockPos.Mutable(x, 0, z);
        // The search first goes down from two above the anchor to twelve below it, then up from
        // three to six above. A floor at or below the anchor therefore wins over one above.
        for (int y = anchorY + 2; y >= anchorY - 12; y--) {
            cursor.func_185336_p(y);
            if (isStandable(world, cursor)) {
                return cursor.func_185334_h();
            }
        }
        for (int y = anchorY + 3; y <= anchorY + 6; y++) {
            cursor.func_185336_p(y);
            if (isStandable(world, cursor)) {
                return cursor.func_185334_h();
            }
        }
        return null;
    }

    public static boolean isStandable(World world, BlockPos pos) {
        // A block is standable when its own material fails func_76220_a, the block above fails
        // func_76230_c, and the block below passes func_76220_a.
        if (world.func_180495_p(pos).func_185904_a().func_76220_a() ||
                world.func_180495_p(pos.func_177984_a()).func_185904_a().func_76230_c()) {
            return false;
        }
        return world.func_180495_p(pos.func_177977_b()).func_185904_a().func_76220_a();
    }

    /**
     * Higher score = more cover around this vantage and further off the player's direct line of sight.
     */
    public static int coverScore(World world, PlayerEntity player, BlockPos pos) {
        // Possible scores range from -7 to 13. For example, a spot with field_200031_h within 4
        // blocks and 50 degrees off the look, with nothing else, scores 3 + 2 = 5.
        int score = 0;
        Vector3d eye = eyeAt(pos);

        if (hasNearbyTag(world, pos, 4, net.minecraft.tags.BlockTags.field_200031_h)) {
            score += 3;
        }
        if (hasNearbyTag(world, pos, 3, net.minecraft.tags.BlockTags.field_206952_E)) {
            score += 2;
        }
        if (hasSolidNeighbor(world, pos, 2)) {
            score += 2;
        }
        if (!world.func_226660_f_(pos)) {
            score += 1;
        }
        if (pos.func_177956_o() < player.func_233580_cy_().func_177956_o() - 1) {
            score += 1;
        }
        if (hasOccluderBetween(world, player, pos)) {
            score += 2;
        }

        double angle = RayTraceUtil.angleToLook(player, eye);
        // Angles from 25 to 38 and from 78 to 100 degrees add nothing.
        if (angle >= 38.0D && angle <= 78.0D) {
            score += 2;
        } else if (angle >= 100.0D) {
            score += 1;
        } else if (angle < 25.0D) {
            score -= 4;
        }

        // An open field needs every positive check below to fail on wider radii, so it always
        // coincides with none of the first four bonuses.
        if (isOpenField(world, pos)) {
            score -= 3;
        }

        return score;
    }

    public static Vector3d eyeAt(BlockPos pos) {
        // This is the watcher's eye point, 1.6 above the block's centre, used for every sight and
        // cone test.
        return new Vector3d(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 1.6D, pos.func_177952_p() + 0.5D);
    }

    private static Vector3d angleToPoint(PlayerEntity player, double angle, double dist) {
        // The point lies 20 blocks (by the caller's dist) out from the player at the given angle,
        // raised by 1.6.
        return new Vector3d(player.func_226277_ct_() + Math.cos(angle) * dist,
                player.func_226278_cu_() + 1.6D,
                player.func_226281_cx_() + Math.sin(angle) * dist);
    }

    private static boolean hasNearbyTag(World world, BlockPos origin, int radius,
                                        net.minecraft.tags.ITag<net.minecraft.block.Block> tag) {
        BlockPos.Mutable m = new BlockPos.Mutable();
        // The scan covers a (2r+1)² area over four layers, from one below to two above, and stops
        // at the first match; radius 4 is up to 324 block reads.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -1; dy <= 2; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    m.func_181079_c(origin.func_177958_n() + dx, origin.func_177956_o() + dy, origin.func_177952_p() + dz);
                    if (tag.func_230235_a_(world.func_180495_p(m).func_177230_c())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean hasSolidNeighbor(World world, BlockPos origin, int radius) {
        BlockPos.Mutable m = new BlockPos.Mutable();
        // The centre column is skipped, and only the feet and head layers are checked; radius 2 is
        // 24 columns × 2 reads.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                m.func_181079_c(origin.func_177958_n() + dx, origin.func_177956_o(), origin.func_177952_p() + dz);
                net.minecraft.block.material.Material mat = world.func_180495_p(m).func_185904_a();
                if (mat.func_76220_a() && !mat.func_76222_j()) {
                    return true;
                }
                m.func_181079_c(origin.func_177958_n() + dx, origin.func_177956_o() + 1, origin.func_177952_p() + dz);
                mat = world.func_180495_p(m).func_185904_a();
                if (mat.func_76220_a() && !mat.func_76222_j()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasOccluderBetween(World world, PlayerEntity player, BlockPos pos) {
        Vector3d from = player.func_174824_e(1.0F);
        Vector3d to = eyeAt(pos);
        // Only the single block 45% of the way from the player's eye to the watcher's eye is
        // tested.
        Vector3d mid = from.func_178787_e(to.func_178788_d(from).func_186678_a(0.45D));
        BlockPos sample = new BlockPos(mid);
        net.minecraft.block.material.Material mat = world.func_180495_p(sample).func_185904_a();
        return mat.func_76220_a() && !mat.func_76222_j();
    }

    private static boolean isOpenField(World world, BlockPos pos) {
        // The radii 5, 4 and 3 are wider than coverScore's 4, 3 and 2, so a spot can miss every
        // bonus yet still not count as open.
        return !hasNearbyTag(world, pos, 5, net.minecraft.tags.BlockTags.field_200031_h)
                && !hasNearbyTag(world, pos, 4, net.minecraft.tags.BlockTags.field_206952_E)
                && !hasSolidNeighbor(world, pos, 3)
                && world.func_226660_f_(pos);
    }

    public static BlockPos findWindowStand(ServerWorld world, PlayerEntity player) {
        BlockPos origin = player.func_233580_cy_();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        BlockPos.Mutable cursor = new BlockPos.Mutable();
        // This scans a 25 × 6 × 25 box (3750 blocks) around the player for field_151592_s
        // material. It ignores random and keeps the visible stand with the smallest func_177951_i
        // value to the player.
        for (int dx = -12; dx <= 12; dx++) {
            for (int dy = -2; dy <= 3; dy++) {
                for (int dz = -12; dz <= 12; dz++) {
                    cursor.func_181079_c(origin.func_177958_n() + dx, origin.func_177956_o() + dy, origin.func_177952_p() + dz);
                    if (world.func_180495_p(cursor).func_185904_a() != net.minecraft.block.material.Material.field_151592_s) {
                        continue;
                    }
                    BlockPos stand = windowOutsideStand(world, cursor, origin);
                    if (stand == null) {
                        continue;
                    }
                    Vector3d eye = eyeAt(stand);
                    if (!RayTraceUtil.visualLineOfSight(world, eye, player.func_174824_e(1.0F))) {
                        continue;
                    }
                    double d = stand.func_177951_i(origin);
                    if (d < bestDist) {
                        bestDist = d;
                        best = stand.func_185334_h();
                    }
                }
            }
        }
        return best;
    }

    /** Standing spot near tree cover, favouring the edge of the player's view. */
    public static BlockPos findTreeGapStand(ServerWorld world, PlayerEntity player, Random random) {
        BlockPos best = null;
        int bestScore = Integer.MIN_VALUE;
        for (int attempt = 0; attempt < 16; attempt++) {
            double angle = pickObservationAngle(random, player);
            double dist = 12.0D + random.nextDouble() * 16.0D;
            BlockPos pos = groundAt(world, player, angle, dist);
            if (pos == null || !hasNearbyTag(world, pos, 4, net.minecraft.tags.BlockTags.field_200031_h)) {
                continue;
            }
            int score = coverScore(world, player, pos) + 2;
            Vector3d eye = eyeAt(pos);
            // Spots near the edge of the view, inside the 68-degree cone but outside the 22-degree
            // cone, get +2 on top of the flat +2 for having field_200031_h nearby.
            if (RayTraceUtil.isInViewCone(player, eye, 68.0D) && !RayTraceUtil.isInViewCone(player, eye, 22.0D)) {
                score += 2;
            }
            if (score > bestScore) {
                bestScore = score;
                best = pos;
            }
        }
        // If no sample had that tag, findObservationGround is used instead, and it may still
        // return null.
        return best != null ? best : findObservationGround(world, player, random);
    }

    public static BlockPos findRooftopStand(ServerWorld world, PlayerEntity player, Random random) {
        for (int attempt = 0; attempt < 14; attempt++) {
            double angle = pickObservationAngle(random, player);
            double dist = 10.0D + random.nextDouble() * 14.0D;
            int x = (int) (player.func_226277_ct_() + Math.cos(angle) * dist);
            int z = (int) (player.func_226281_cx_() + Math.sin(angle) * dist);
            // MOTION_BLOCKING is used here, not groundAt's NO_LEAVES map. The block must also be
            // at least two above the player's Y, and the first sample inside the 78-degree cone
            // wins.
            int y = world.func_201676_a(Heightmap.Type.MOTION_BLOCKING, x, z);
            BlockPos foot = new BlockPos(x, y, z);
            if (!isStandable(world, foot) || foot.func_177956_o() < player.func_233580_cy_().func_177956_o() + 2) {
                continue;
            }
            Vector3d eye = eyeAt(foot);
            if (RayTraceUtil.isInViewCone(player, eye, 78.0D)) {
                return foot;
            }
        }
        return null;
    }

    public static BlockPos findTorchEdgeStand(ServerWorld world, PlayerEntity player, Random random) {
        int playerLight = world.func_226658_a_(net.minecraft.world.LightType.BLOCK, player.func_233580_cy_());
        // Without enough block light at the player, below 5, there is no lit edge to stand beyond.
        if (playerLight < 5) {
            return null;
        }
        BlockPos best = null;
        int bestDelta = 0;
        for (int attempt = 0; attempt < 18; attempt++) {
            double angle = pickObservationAngle(random, player);
            double dist = 10.0D + random.nextDouble() * 12.0D;
            BlockPos pos = groundAt(world, player, angle, dist);
            if (pos == null) {
                continue;
            }
            int standLight = world.func_226658_a_(net.minecraft.world.LightType.BLOCK, pos);
            int delta = playerLight - standLight;
            // The stand must be at light 6 or less and at least 3 darker than the player; the
            // darkest difference wins. For example, player 12 and stand 4 give a delta of 8, while
            // a stand at 7 is rejected.
            if (delta < 3 || standLight > 6) {
                continue;
            }
            Vector3d eye = eyeAt(pos);
            if (!RayTraceUtil.isInViewCone(player, eye, 72.0D)) {
                continue;
            }
            if (delta > bestDelta) {
                bestDelta = delta;
                best = pos;
            }
        }
        return best;
    }

    public static BlockPos findTunnelEndStand(ServerWorld world, PlayerEntity player, Random random) {
        Vector3d look = player.func_70040_Z().func_72432_b();
        for (int attempt = 0; attempt < 12; attempt++) {
            // Samples run 14 to 26 blocks along the look from the eye, with up to ±2 blocks of
            // jitter on x and z and -1 to +1 on Y.
            double dist = 14.0D + random.nextDouble() * 12.0D;
            Vector3d anchor = player.func_174824_e(1.0F).func_178787_e(look.func_186678_a(dist));
            int x = MathHelper.func_76128_c(anchor.field_72450_a + (random.nextDouble() - 0.5D) * 4.0D);
            int z = MathHelper.func_76128_c(anchor.field_72449_c + (random.nextDouble() - 0.5D) * 4.0D);
            int y = MathHelper.func_76128_c(anchor.field_72448_b) + random.nextInt(3) - 1;
            BlockPos pos = new BlockPos(x, y, z);
            if (!isStandable(world, pos)) {
                // A non-standable sample falls back to the floor search anchored at the sample's
                // Y.
                BlockPos floor = findStandableFloor(world, x, z, y);
                if (floor == null) {
                    continue;
                }
                pos = floor;
            }
            Vector3d eye = eyeAt(pos);
            if (RayTraceUtil.isInViewCone(player, eye, 55.0D)
                    && RayTraceUtil.visualLineOfSight(world, player.func_174824_e(1.0F), eye)) {
                return pos;
            }
        }
        return null;
    }

    public static BlockPos findCaveEntranceStand(ServerWorld world, PlayerEntity player, Random random) {
        for (int attempt = 0; attempt < 14; attempt++) {
            double angle = pickObservationAngle(random, player);
            double dist = 16.0D + random.nextDouble() * 14.0D;
            BlockPos pos = groundAt(world, player, angle, dist);
            if (pos == null || !isStandable(world, pos)) {
                continue;
            }
            // The block above the stand must fail func_226660_f_, while at least one of its four
            // horizontal neighbours must pass it: a covered spot beside an open one.
            if (world.func_226660_f_(pos.func_177984_a())) {
                continue;
            }
            if (!world.func_226660_f_(pos.func_177978_c())
                    && !world.func_226660_f_(pos.func_177968_d())
                    && !world.func_226660_f_(pos.func_177974_f())
                    && !world.func_226660_f_(pos.func_177976_e())) {
                continue;
            }
            Vector3d eye = eyeAt(pos);
            if (RayTraceUtil.isInViewCone(player, eye, 72.0D)) {
                return pos;
            }
        }
        return null;
    }

    private static BlockPos windowOutsideStand(ServerWorld world, BlockPos window, BlockPos playerPos) {
        // Neighbours are tried in the order +x, -x, +z, -z, and the first one that qualifies wins.
        int[][] dirs = new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int[] dir : dirs) {
            BlockPos foot = window.func_177982_a(dir[0], 0, dir[1]);
            // A foot block no farther from the player than the window is skipped, which keeps the
            // stand on the window's far side.
            if (foot.func_177951_i(playerPos) <= window.func_177951_i(playerPos)) {
                continue;
            }
            if (!world.func_180495_p(foot).func_185904_a().func_76222_j()) {
                continue;
            }
            // The feet and head blocks must pass func_76222_j and the block below must pass
            // func_76220_a before the foot is used.
            if (!world.func_180495_p(foot.func_177984_a()).func_185904_a().func_76222_j()) {
                continue;
            }
            if (!world.func_180495_p(foot.func_177977_b()).func_185904_a().func_76220_a()) {
                continue;
            }
            return foot;
        }
        return null;
    }
}
