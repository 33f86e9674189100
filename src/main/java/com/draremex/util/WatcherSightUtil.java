/*
 * Decides whether a player is staring at a watcher entity and turns repeated stares into a stored
 * count. evaluate measures the distance, the angle between the player's look vector and the
 * direction to the watcher's eye, whether the look ray meets the watcher's enlarged box, and line
 * of sight through raycastLineOfSight, which asks blocksVision about each block it crosses.
 * tickStare feeds that result into a StareProgress held in the static PROGRESS map, keyed by
 * watcher and then player UUID. shouldVanish, shouldContinueStare, missTicks and getStareProgress
 * read that entry, and it stays until resetStare or clearWatcher removes it.
 */
package com.draremex.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.block.AbstractGlassBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.DoorBlock;
import net.minecraft.block.FenceGateBlock;
import net.minecraft.block.PaneBlock;
import net.minecraft.block.TrapDoorBlock;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

public final class WatcherSightUtil {

    public static final double MAX_RANGE = 64.0D;
    /**
     * Cosine of 12 degrees, about 0.978; a dot product at or above it counts as facing the watcher
     * even when the look ray misses the box.
     */
    public static final double DOT_THRESHOLD = Math.cos(Math.toRadians(12.0D));
    public static final double BBOX_INFLATE = 0.6D;
    /**
     * Starting from zero with no misses, 20 candidate ticks in a row make shouldVanish return
     * true.
     */
    public static final int STARE_REQUIRED = 20;
    /**
     * shouldContinueStare stays true through 8 consecutive misses and turns false on the 9th.
     */
    public static final int MISS_GRACE = 8;
    public static final int MISS_DECAY = 1;

    // watcher id -> player id -> stare progress
    private static final Map<UUID, Map<UUID, StareProgress>> PROGRESS = new HashMap<>();

    private WatcherSightUtil() {
    }

    public static StareDebug evaluate(PlayerEntity player, Entity watcher) {
        return evaluate(player, watcher, 0);
    }

    public static StareDebug evaluate(PlayerEntity player, Entity watcher, int stareProgressTicks) {
        Vector3d eye = player.func_174824_e(1.0F);
        Vector3d look = player.func_70676_i(1.0F).func_72432_b();
        Vector3d watcherEye = watcher.func_174824_e(1.0F);

        Vector3d toWatcher = watcherEye.func_178788_d(eye);
        double distance = toWatcher.func_72433_c();

        // Both too close and beyond 64 blocks skip the raycasts and give a non-candidate result
        // with a dot of -1 and an angle of 180.
        if (distance <= 0.0001D || distance > MAX_RANGE) {
            return new StareDebug(distance, -1.0D, 180.0D, false, false, false, stareProgressTicks);
        }

        Vector3d dir = toWatcher.func_72432_b();
        // Clamping stops rounding just past ±1 from making Math.acos return NaN. Example: a
        // watcher 10 blocks ahead and 1.5 to the side gives about 8.5 degrees and a dot of about
        // 0.989, which passes the threshold.
        double dot = MathHelper.func_151237_a(look.func_72430_b(dir), -1.0D, 1.0D);
        double angleDegrees = Math.toDegrees(Math.acos(dot));

        Vector3d rayEnd = eye.func_178787_e(look.func_186678_a(MAX_RANGE));
        AxisAlignedBB box = watcher.func_174813_aQ().func_186662_g(BBOX_INFLATE);
        Optional<Vector3d> clip = box.func_216365_b(eye, rayEnd);
        // An eye already inside the box counts as a hit, even though the clip then finds no entry
        // point.
        boolean bboxHit = clip.isPresent() || box.func_72318_a(eye);

        // Check sight to the point the look ray enters the box, or to the watcher's eyes otherwise
        Vector3d losTarget = clip.orElse(watcherEye);
        boolean losResult = raycastLineOfSight(player.field_70170_p, eye, losTarget);
        boolean facingApprox = dot >= DOT_THRESHOLD;
        // Line of sight is required in every case, and then either the box hit or the angle test
        // is enough.
        boolean candidate = losResult && (bboxHit || facingApprox);

        return new StareDebug(distance, dot, angleDegrees, bboxHit, losResult, candidate, stareProgressTicks);
    }

    /**
     * Meant to be called once per tick for each pair. A candidate clears the miss streak and adds
     * one; a miss lengthens the streak and takes away MISS_DECAY, never going below zero, so 15
     * ticks and then a miss leave 14. The returned snapshot carries the updated count.
     */
    public static StareDebug tickStare(PlayerEntity player, Entity watcher) {
        StareProgress progress = progressFor(watcher.func_110124_au(), player.func_110124_au());
        StareDebug snap = evaluate(player, watcher, progress.ticks);
        if (snap.candidate) {
            progress.missTicks = 0;
            progress.ticks++;
        } else {
            progress.missTicks++;
            progress.ticks = Math.max(0, progress.ticks - MISS_DECAY);
        }
        return new StareDebug(snap.distance, snap.dot, snap.angleDegrees, snap.bboxHit, snap.losResult,
                snap.candidate, progress.ticks);
    }

    public static boolean isStaring(PlayerEntity player, Entity watcher) {
        return evaluate(player, watcher).candidate;
    }

    /**
     * progressFor creates a zeroed entry when none exists, so this method and shouldContinueStare
     * leave an entry in the map even for pairs that were never ticked.
     */
    public static boolean shouldVanish(PlayerEntity player, Entity watcher) {
        StareProgress p = progressFor(watcher.func_110124_au(), player.func_110124_au());
        return p.ticks >= STARE_REQUIRED;
    }

    public static boolean shouldContinueStare(PlayerEntity player, Entity watcher) {
        StareProgress p = progressFor(watcher.func_110124_au(), player.func_110124_au());
        return p.missTicks <= MISS_GRACE;
    }

    /**
     * Removes only this player's entry; the watcher's inner map stays, even when it is left empty.
     */
    public static void resetStare(Entity watcher, PlayerEntity player) {
        Map<UUID, StareProgress> byPlayer = PROGRESS.get(watcher.func_110124_au());
        if (byPlayer != null) {
            byPlayer.remove(player.func_110124_au());
        }
    }

    public static void clearWatcher(UUID watcherId) {
        PROGRESS.remove(watcherId);
    }

    public static int missTicks(Entity watcher, PlayerEntity player) {
        return progressFor(watcher.func_110124_au(), player.func_110124_au()).missTicks;
    }

    /**
     * Reads the map without progressFor, so an unknown pair returns 0 and adds nothing to
     * PROGRESS.
     */
    public static int getStareProgress(Entity watcher, PlayerEntity player) {
        Map<UUID, StareProgress> byPlayer = PROGRESS.get(watcher.func_110124_au());
        if (byPlayer == null) {
            return 0;
        }
        StareProgress p = byPlayer.get(player.func_110124_au());
        return p == null ? 0 : p.ticks;
    }

    /**
     * Glass and panes never block. Doors, trapdoors and fence gates block only while their boolean
     * state property is false, and any other non-air block defers to state.func_215696_m.
     */
    public static boolean blocksVision(World world, BlockPos pos, BlockState state) {
        if (state.isAir(world, pos)) {
            return false;
        }
        Block block = state.func_177230_c();
        if (block instanceof AbstractGlassBlock || block instanceof PaneBlock) {
            return false;
        }
        if (block instanceof DoorBlock) {
            return !state.func_177229_b(DoorBlock.field_176519_b);
        }
        if (block instanceof TrapDoorBlock) {
            return !state.func_177229_b(TrapDoorBlock.field_176283_b);
        }
        if (block instanceof FenceGateBlock) {
            return !state.func_177229_b(FenceGateBlock.field_176466_a);
        }
        return state.func_215696_m(world, pos);
    }

    public static boolean raycastLineOfSight(World world, Vector3d from, Vector3d to) {
        Vector3d diff = to.func_178788_d(from);
        double dist = diff.func_72433_c();
        if (dist < 0.0001D) {
            return true;
        }

        // Sample the segment four times per block, testing each block position once
        int steps = Math.max(2, (int) Math.ceil(dist * 4.0D));
        BlockPos.Mutable cursor = new BlockPos.Mutable();
        BlockPos last = null;

        // Sampling starts at i = 1 and ends at t = 1, so the block holding the target itself is
        // tested. Example: a 10-block segment gives 40 samples a quarter block apart.
        for (int i = 1; i <= steps; i++) {
            double t = i / (double) steps;
            Vector3d point = from.func_178787_e(diff.func_186678_a(t));
            cursor.func_189532_c(point.field_72450_a, point.field_72448_b, point.field_72449_c);
            // Only the block tested just before is compared, so a run of samples in one block
            // costs a single lookup, but a block entered again later is tested again.
            if (last != null && cursor.func_177958_n() == last.func_177958_n()
                    && cursor.func_177956_o() == last.func_177956_o()
                    && cursor.func_177952_p() == last.func_177952_p()) {
                continue;
            }
            last = cursor.func_185334_h();
            if (blocksVision(world, last, world.func_180495_p(cursor))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Creates both map levels on first use, so callers always get a live entry that tickStare
     * updates in place.
     */
    private static StareProgress progressFor(UUID watcherId, UUID playerId) {
        return PROGRESS.computeIfAbsent(watcherId, k -> new HashMap<>())
                .computeIfAbsent(playerId, k -> new StareProgress());
    }

    private static final class StareProgress {
        int ticks;
        int missTicks;
    }

    public static final class StareDebug {

        public final double distance;
        public final double dot;
        public final double angleDegrees;
        public final boolean bboxHit;
        public final boolean losResult;
        public final boolean candidate;
        public final int stareProgressTicks;

        public StareDebug(double distance, double dot, double angleDegrees,
                          boolean bboxHit, boolean losResult, boolean candidate,
                          int stareProgressTicks) {
            this.distance = distance;
            this.dot = dot;
            this.angleDegrees = angleDegrees;
            this.bboxHit = bboxHit;
            this.losResult = losResult;
            this.candidate = candidate;
            this.stareProgressTicks = stareProgressTicks;
        }

        /**
         * Progress prints as the count over STARE_REQUIRED, such as 12/20, while the miss log
         * prints the count alone.
         */
        public String candidateLog() {
            return String.format(
                    "candidate=true dist=%.1f dot=%.3f angle=%.1f bbox=%s los=%s progress=%d/%d",
                    distance, dot, angleDegrees, bboxHit, losResult,
                    stareProgressTicks, STARE_REQUIRED);
        }

        public String candidateMissLog() {
            return String.format(
                    "candidate=false dist=%.1f dot=%.3f angle=%.1f bbox=%s los=%s progress=%d",
                    distance, dot, angleDegrees, bboxHit, losResult, stareProgressTicks);
        }

        public String summary() {
            return String.format("dist=%.1f dot=%.3f angle=%.1f° bbox=%s los=%s candidate=%s progress=%d/%d",
                    distance, dot, angleDegrees, bboxHit, losResult, candidate,
                    stareProgressTicks, STARE_REQUIRED);
        }
    }
}
