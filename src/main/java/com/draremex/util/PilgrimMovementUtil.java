/*
 * Moves a watcher one tick toward a player over terrain during a Pilgrim encounter. stepToward
 * computes the horizontal unit direction and caps the step at PilgrimSettings.WALK_SPEED. It asks
 * computeVerticalDelta for a small vertical correction toward the floor ahead, and lets
 * tryClimbOverObstacle raise that correction and push the watcher's vector upward when a full
 * block stands in the way. The combined delta is then applied through a single self-move call.
 * findFloorBelow and isFullBlock are the block probes behind those two helpers.
 */
package com.draremex.util;

import com.draremex.entity.WatcherEntity;
import com.draremex.events.PilgrimSettings;

import java.util.Locale;

import net.minecraft.block.BlockState;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Ground locomotion: walk toward the player on terrain and jump obstacles during a Pilgrim encounter.
 */
public final class PilgrimMovementUtil {

    private static final Logger LOG = LogManager.getLogger("WHISPERS");
    /**
     * Cap in blocks per tick on the vertical correction, so the watcher eases onto a rise over
     * several ticks instead of snapping to it.
     */
    private static final double GROUND_SNAP_MAX = 0.12D;

    private PilgrimMovementUtil() {}

    public static void stepToward(ServerWorld world, WatcherEntity watcher, PlayerEntity target) {
        // Does nothing unless the watcher reports a Pilgrim encounter.
        if (world == null || watcher == null || target == null || !watcher.isPilgrimEncounter()) {
            return;
        }

        Vector3d pos = watcher.func_213303_ch();
        double dx = target.func_226277_ct_() - pos.field_72450_a;
        double dz = target.func_226281_cx_() - pos.field_72449_c;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // Under 0.05 blocks of horizontal distance the watcher stops, which also keeps the
        // division by horiz away from zero.
        if (horiz < 0.05D) {
            return;
        }

        double nx = dx / horiz;
        double nz = dz / horiz;
        // Clamping prevents overshoot: with horiz 0.2 and a larger WALK_SPEED, the watcher moves
        // exactly 0.2.
        double step = Math.min(PilgrimSettings.WALK_SPEED, horiz);
        double dy = computeVerticalDelta(world, watcher, target, nx, nz);

        // The climb check can only raise dy to at least CLIMB_VELOCITY, never lower it, so
        // climbing overrides a downward floor correction.
        if (tryClimbOverObstacle(world, watcher, nx, nz)) {
            dy = Math.max(dy, PilgrimSettings.CLIMB_VELOCITY);
        }

        Vector3d delta = new Vector3d(nx * step, dy, nz * step);
        watcher.func_213315_a(MoverType.SELF, delta);

        // Logs only when the watcher's counter field is a multiple of 40, keeping output sparse.
        if (watcher.field_70173_aa % 40 == 0) {
            BlockPos at = watcher.func_233580_cy_();
            LOG.info("[WHISPERS] Pilgrim pathing player={} pos=({},{},{}) dist={} dy={}",
                target.func_200200_C_().getString(),
                at.func_177958_n(), at.func_177956_o(), at.func_177952_p(),
                String.format(Locale.ROOT, "%.1f", horiz),
                String.format(Locale.ROOT, "%.3f", dy));
        }
    }

    /** Walk on terrain: step onto shallow rises, stay on ground. */
    private static double computeVerticalDelta(ServerWorld world, WatcherEntity watcher,
                                               PlayerEntity target, double nx, double nz) {
        // Probes half a block ahead in the walking direction, scanning from two blocks above to
        // six below the watcher's floored y. For example, at y 64.3 it scans y 66 down to 58.
        BlockPos floor = findFloorBelow(world,
            (int) Math.floor(watcher.func_226277_ct_() + nx * 0.5D),
            (int) Math.floor(watcher.func_226281_cx_() + nz * 0.5D),
            (int) Math.floor(watcher.func_226278_cu_()));
        // With no floor in that window, falls back to a position derived from the watcher's own
        // block position.
        if (floor == null) {
            floor = watcher.func_233580_cy_().func_177977_b();
        }

        // Standing height is one above the floor block. A 0.5 rise yields +0.12 this tick, and a
        // gap of 0.005 or less yields 0.
        double targetY = floor.func_177956_o() + 1.0D;
        double delta = targetY - watcher.func_226278_cu_();
        if (Math.abs(delta) <= 0.01D) {
            return 0.0D;
        }
        return Math.signum(delta) * Math.min(GROUND_SNAP_MAX, Math.abs(delta));
    }

    /** Pushes the watcher upward when a solid block is directly ahead at feet or head height. */
    private static boolean tryClimbOverObstacle(ServerWorld world, WatcherEntity watcher,
                                                double nx, double nz) {
        BlockPos base = watcher.func_233580_cy_();
        // Rounding picks the neighbouring cell: diagonal components of about 0.707 round to 1, so
        // a diagonal walk checks the diagonal cell. A component of exactly -0.5 rounds to 0, while
        // +0.5 rounds to 1.
        BlockPos ahead = new BlockPos(
            base.func_177958_n() + (int) Math.round(nx),
            base.func_177956_o(),
            base.func_177952_p() + (int) Math.round(nz)
        );
        BlockPos head = ahead.func_177984_a();

        boolean blocked = isFullBlock(world, ahead) || isFullBlock(world, head);
        if (!blocked) {
            return false;
        }

        // Sets the y of the watcher's vector to the larger of its current y and CLIMB_VELOCITY,
        // keeping x and z. A vector already rising that fast is written back unchanged.
        Vector3d push = watcher.func_213322_ci().func_72441_c(0.0D, Math.max(0.0D, PilgrimSettings.CLIMB_VELOCITY - watcher.func_213322_ci().field_72448_b), 0.0D);
        watcher.func_213317_d(push);
        LOG.info("[WHISPERS] Pilgrim skip obstacle pos=({},{},{}) ahead=({},{},{})",
            base.func_177958_n(), base.func_177956_o(), base.func_177952_p(),
            ahead.func_177958_n(), ahead.func_177956_o(), ahead.func_177952_p());
        return true;
    }

    private static boolean isFullBlock(ServerWorld world, BlockPos pos) {
        BlockState state = world.func_180495_p(pos);
        // Air is excluded before the material predicate is consulted; findFloorBelow uses the
        // material predicate alone.
        return !state.isAir(world, pos) && state.func_185904_a().func_76218_k();
    }

    private static BlockPos findFloorBelow(ServerWorld world, int x, int z, int anchorY) {
        // Scans top-down, so the highest qualifying block in the window wins. This lets the
        // watcher step up onto a ledge rather than drop to a lower floor.
        for (int y = anchorY + 2; y >= anchorY - 6; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (world.func_180495_p(pos).func_185904_a().func_76218_k()
                && world.func_175623_d(pos.func_177984_a())) {
                return pos;
            }
        }
        return null;
    }
}
