/*
 * Places a watcher for a short, randomly timed appearance near a player and then removes it. spawn
 * turns AUTO into one of four placement styles, runs that style's search, and falls back to
 * WatcherPlacementUtil.findObservationGround if the search fails. Any block it finds goes to
 * spawnAt. spawnAt creates the entity facing the player, puts it in STARE with a presence length,
 * adds it to the world and schedules vanish through WhispersScheduler. It may also send the player
 * a PeripheralSpawnPacket. Each search samples angles from pickObservationAngle and distances in
 * its own band, and returns null when no sample qualifies.
 */
package com.draremex.events;

import com.draremex.debug.WhispersDebug;
import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.network.PeripheralSpawnPacket;
import com.draremex.network.WhispersNetwork;
import com.draremex.registry.ModEntities;
import com.draremex.util.RayTraceUtil;
import com.draremex.util.WatcherPlacementUtil;
import com.draremex.util.WhispersScheduler;

import java.util.Random;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;

/**
 * Shared placements for brief silhouette / near-miss appearances (22–48 ticks).
 * Favour peripheral vision, trees, fog edges, and window-like framing — not direct stares.
 */
public final class SilhouetteWindowUtil {
    /**
     * Presence is drawn uniformly from MIN_PRESENCE to MAX_PRESENCE inclusive, so 22 to 48. The
     * vanish delay is then derived from the drawn value.
     */
    private static final int MIN_PRESENCE = 22;
    private static final int MAX_PRESENCE = 48;

    private SilhouetteWindowUtil() {}

    public enum Kind {
        AUTO,
        TREE_LINE,
        WINDOW_EDGE,
        PERIPHERAL,
        FOG_EDGE
    }

    /**
     * Returns false when neither the chosen style nor the observation-ground fallback yields a
     * block, or when spawnAt fails. AUTO is replaced locally by pickKind, so a caller passing AUTO
     * gets a weighted random style.
     */
    public static boolean spawn(ServerWorld world, ServerPlayerEntity player, Kind kind) {
        Random rng = world.field_73012_v;
        if (kind == Kind.AUTO) {
            kind = pickKind(rng);
        }
        BlockPos pos = findSpot(world, player, rng, kind);
        // A style search can come back empty, for example FOG_EDGE, which tries only one sample.
        // The generic observation spot keeps that from failing the whole spawn.
        if (pos == null) {
            pos = WatcherPlacementUtil.findObservationGround(world, player, rng);
        }
        if (pos == null) {
            return false;
        }
        return spawnAt(world, player, pos);
    }

    /**
     * Can be called directly with a block the caller chose. It returns false only when the entity
     * factory gives back null.
     */
    public static boolean spawnAt(ServerWorld world, ServerPlayerEntity player, BlockPos pos) {
        Random rng = world.field_73012_v;
        WatcherEntity watcher =
            ModEntities.WATCHER.get().func_200721_a(world);
        if (watcher == null) {
            return false;
        }
        // Faces the watcher toward the player. It takes atan2 of the player-minus-block offsets,
        // converts to degrees and subtracts 90. Example: a first offset of 10 and a second of 0
        // give atan2 = 90 degrees, so yaw = 0.
        float yaw = (float) Math.toDegrees(Math.atan2(
            player.func_226281_cx_() - pos.func_177952_p(), player.func_226277_ct_() - pos.func_177958_n())) - 90f;
        watcher.func_70012_b(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5, yaw, 0);
        watcher.setTargetPlayer(player);
        watcher.setState(WatcherState.STARE);
        // nextInt(27) yields 0..26, so presence lands in 22..48.
        int presence = MIN_PRESENCE + rng.nextInt(MAX_PRESENCE - MIN_PRESENCE + 1);
        watcher.setBriefAppearance(presence);
        world.func_217376_c(watcher);
        // The delay falls between presence-4 and presence+3. Example: presence 30 gives 26..33.
        // The floor of 18 equals the lowest value reachable when MIN_PRESENCE is 22 (22-4), so it
        // only takes effect if the bounds change.
        int vanishDelay = presence - 4 + rng.nextInt(8);
        WhispersScheduler.schedule(Math.max(18, vanishDelay), watcher::vanish);
        // Runs after the watcher is added. A packet is sent only when the spot lies in the 38..92
        // angleToLook band.
        maybePeripheralFlash(player, pos, rng);
        WhispersDebug.spawn("silhouette ticks=" + presence
            + " at " + pos.func_177958_n() + "," + pos.func_177956_o() + "," + pos.func_177952_p());
        return true;
    }

    /**
     * Rolls 0..9. Rolls 0-2 give TREE_LINE (30%), 3-4 give PERIPHERAL (20%), 5-6 give FOG_EDGE
     * (20%) and 7-9 give WINDOW_EDGE (30%). AUTO is never returned.
     */
    private static Kind pickKind(Random rng) {
        int roll = rng.nextInt(10);
        if (roll < 3) {
            return Kind.TREE_LINE;
        }
        if (roll < 5) {
            return Kind.PERIPHERAL;
        }
        if (roll < 7) {
            return Kind.FOG_EDGE;
        }
        return Kind.WINDOW_EDGE;
    }

    private static BlockPos findSpot(ServerWorld world, ServerPlayerEntity player, Random rng, Kind kind) {
        switch (kind) {
            case TREE_LINE:
                return findTreeLine(world, player, rng);
            case WINDOW_EDGE:
                return findWindowEdge(world, player, rng);
            case FOG_EDGE:
                return findFogEdge(world, player, rng);
            case PERIPHERAL:
            // AUTO falls through to the peripheral search here as well, even though spawn has
            // already resolved it.
            default:
                return findPeripheral(world, player, rng);
        }
    }

    /**
     * Unlike the other searches, this one takes all 12 samples at distance 20..34. It keeps the
     * sample with the highest coverScore among those passing hasLogsNearby; on a tie the earlier
     * sample stays. Returns null if no sample passes hasLogsNearby.
     */
    private static BlockPos findTreeLine(ServerWorld world, ServerPlayerEntity player, Random rng) {
        BlockPos best = null;
        int bestScore = Integer.MIN_VALUE;
        for (int i = 0; i < 12; i++) {
            double angle = WatcherPlacementUtil.pickObservationAngle(rng, player);
            double dist = 20 + rng.nextDouble() * 14;
            BlockPos pos = WatcherPlacementUtil.groundAt(world, player, angle, dist);
            if (pos == null) {
                continue;
            }
            int score = WatcherPlacementUtil.coverScore(world, player, pos);
            if (hasLogsNearby(world, pos) && score > bestScore) {
                bestScore = score;
                best = pos;
            }
        }
        return best;
    }

    /**
     * Returns the first of up to 14 samples at distance 16..28 that meets three tests. Its eye
     * point must be inside the 72 view cone and have visualLineOfSight, and the point 55% of the
     * way there must hold a block that passes hasSolidBetween.
     */
    private static BlockPos findWindowEdge(ServerWorld world, ServerPlayerEntity player, Random rng) {
        for (int i = 0; i < 14; i++) {
            double angle = WatcherPlacementUtil.pickObservationAngle(rng, player);
            double dist = 16 + rng.nextDouble() * 12;
            BlockPos pos = WatcherPlacementUtil.groundAt(world, player, angle, dist);
            if (pos == null) {
                continue;
            }
            Vector3d eye = WatcherPlacementUtil.eyeAt(pos);
            if (RayTraceUtil.isInViewCone(player, eye, 72.0)
                && RayTraceUtil.visualLineOfSight(world, player.func_174824_e(1), eye)
                && hasSolidBetween(world, player, pos)) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Makes a single attempt at distance 30..42. It accepts the spot only if angleToLook is within
     * 42..82 inclusive, which keeps it off to the side rather than straight ahead.
     */
    private static BlockPos findFogEdge(ServerWorld world, ServerPlayerEntity player, Random rng) {
        double angle = WatcherPlacementUtil.pickObservationAngle(rng, player);
        double dist = 30 + rng.nextDouble() * 12;
        BlockPos pos = WatcherPlacementUtil.groundAt(world, player, angle, dist);
        if (pos == null) {
            return null;
        }
        Vector3d eye = WatcherPlacementUtil.eyeAt(pos);
        double lookAngle = RayTraceUtil.angleToLook(player, eye);
        if (lookAngle >= 42 && lookAngle <= 82) {
            return pos;
        }
        return null;
    }

    /**
     * Up to 10 samples at distance 22..32; the first with angleToLook in 48..88 inclusive wins.
     */
    private static BlockPos findPeripheral(ServerWorld world, ServerPlayerEntity player, Random rng) {
        for (int i = 0; i < 10; i++) {
            double angle = WatcherPlacementUtil.pickObservationAngle(rng, player);
            double dist = 22 + rng.nextDouble() * 10;
            BlockPos pos = WatcherPlacementUtil.groundAt(world, player, angle, dist);
            if (pos == null) {
                continue;
            }
            Vector3d eye = WatcherPlacementUtil.eyeAt(pos);
            double lookAngle = RayTraceUtil.angleToLook(player, eye);
            if (lookAngle >= 48 && lookAngle <= 88) {
                return pos;
            }
        }
        return null;
    }

    /**
     * The side flag comes from the sign of a two-component cross product of the normalized look
     * vector and the direction to the watcher's eye point. A result of zero or more gives 1 and a
     * negative result gives 0. The flash duration is 10..23.
     */
    private static void maybePeripheralFlash(ServerPlayerEntity player, BlockPos pos, Random rng) {
        Vector3d eye = WatcherPlacementUtil.eyeAt(pos);
        double angle = RayTraceUtil.angleToLook(player, eye);
        if (angle < 38 || angle > 92) {
            return;
        }
        Vector3d look = player.func_70676_i(1).func_72432_b();
        Vector3d dir = eye.func_178788_d(player.func_174824_e(1)).func_72432_b();
        double cross = look.field_72450_a * dir.field_72449_c - look.field_72449_c * dir.field_72450_a;
        int side = cross >= 0 ? 1 : 0;
        int duration = 10 + rng.nextInt(14);
        WhispersNetwork.sendToPlayer(new PeripheralSpawnPacket(side, duration), player);
    }

    /**
     * Scans a 9x4x9 box around origin: dx and dz run -4..4 and dy runs -1..2, 324 positions in
     * all. It reuses one Mutable position and stops at the first block in tag field_200031_h.
     */
    private static boolean hasLogsNearby(ServerWorld world, BlockPos origin) {
        BlockPos.Mutable m = new BlockPos.Mutable();
        for (int dx = -4; dx <= 4; dx++) {
            for (int dy = -1; dy <= 2; dy++) {
                for (int dz = -4; dz <= 4; dz++) {
                    m.func_181079_c(origin.func_177958_n() + dx, origin.func_177956_o() + dy,
                        origin.func_177952_p() + dz);
                    if (BlockTags.field_200031_h.func_230235_a_(world.func_180495_p(m).func_177230_c())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tests a single block: the one containing the point 55% of the way from the from point to the
     * watcher's eye point. It returns func_76220_a of that block state's func_185904_a.
     */
    private static boolean hasSolidBetween(ServerWorld world, ServerPlayerEntity player, BlockPos pos) {
        Vector3d from = player.func_174824_e(1);
        Vector3d to = WatcherPlacementUtil.eyeAt(pos);
        Vector3d mid = from.func_178787_e(to.func_178788_d(from).func_186678_a(0.55));
        return world.func_180495_p(new BlockPos(mid)).func_185904_a().func_76220_a();
    }
}
