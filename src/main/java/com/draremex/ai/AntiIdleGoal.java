/*
 * Runs one short fallback action for the watcher when its stuck or idle counter passes its
 * threshold. It only starts when there is a target, the phase is active, the state is not CHASE,
 * BREAK or DISAPPEAR, and no phase 5+ hunt window is open. func_75249_e picks the fallback from
 * the stuck count, whether the target is staring, and distance, then sets actionTicks and starts
 * the action. func_75246_d counts actionTicks down and keeps movement fallbacks going, and
 * func_75253_b continues only while actionTicks is positive. func_75251_c clears the counters and
 * returns the watcher to IDLE unless it is in CHASE or BREAK.
 */
package com.draremex.ai;

import com.draremex.debug.WhispersDebug;
import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.util.RayTraceUtil;
import com.draremex.util.WatcherPlacementUtil;
import com.draremex.util.WatcherSightUtil;

import java.util.EnumSet;

import net.minecraft.entity.ai.goal.Goal;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;

/**
 * Fallback/mobility layer used when the watcher is idle-stuck, faced, or too close.
 */
public class AntiIdleGoal extends WatcherGoal {

    /** Ticks before idle fallback (~8s). */
    private static final int IDLE_THRESHOLD = 160;
    /** Consecutive failed nav ticks before anti-stuck fallback (~5s). */
    private static final int STUCK_THRESHOLD = 100;

    /** Action repath ticks with no motion (~2s). */
    private static final int ACTION_STUCK_REPATH = 40;

    /**
     * REPOSITION and REPATH_EDGE request a path each time they run, VANISH_REAPPEAR teleports
     * once, and STARE keeps the path cleared so the watcher stands still.
     */
    private enum Fallback {
        REPOSITION,
        VANISH_REAPPEAR,
        STARE,
        REPATH_EDGE
    }

    /**
     * Chosen in func_75249_e and read afterwards by func_75246_d, tickMovementFallback and
     * isMovementFallback.
     */
    private Fallback fallback;
    /**
     * Remaining ticks of the current action; func_75253_b ends the goal once it reaches 0.
     */
    private int actionTicks;
    /**
     * Consecutive ticks a movement fallback has moved no more than 0.25 from actionStartPos while
     * func_75500_f reports false; resets on progress.
     */
    private int actionStuckTicks;
    /**
     * Reference point for progress checks, moved up to the current position whenever the watcher
     * gets past the 0.25 threshold.
     */
    private Vector3d actionStartPos = Vector3d.field_186680_a;

    public AntiIdleGoal(WatcherEntity watcher) {
        super(watcher);
        this.func_220684_a(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean func_75250_a() {
        if (!super.func_75250_a()) return false;
        if (!phase().isActive()) return false;

        PlayerEntity target = target();
        if (target == null) return false;

        WatcherState state = watcher.getState();
        if (state == WatcherState.CHASE || state == WatcherState.BREAK || state == WatcherState.DISAPPEAR) {
            return false;
        }

        // From phase 5 on, an active hunt window keeps this fallback from starting.
        if (phase().atLeast(5) && watcher.isHuntWindowActive()) {
            return false;
        }

        // Either counter alone can trigger the goal; a stuck count also forces REPATH_EDGE in
        // pickFallback.
        boolean stuck = watcher.getStuckTicks() >= STUCK_THRESHOLD;
        boolean idle = watcher.getIdleTicks() >= IDLE_THRESHOLD;
        if (!stuck && !idle) {
            return false;
        }
        // Still navigating with recent progress: don't interrupt an idle-only trigger yet.
        if (!stuck && !watcher.func_70661_as().func_75500_f()
                && watcher.getTicksSinceProgress() < IDLE_THRESHOLD - 100) {
            // IDLE_THRESHOLD - 100 is 60 ticks, so an idle count of 170 with progress 30 ticks ago
            // still declines, while progress 60 or more ticks ago lets it start.
            return false;
        }
        return true;
    }

    @Override
    public boolean func_75253_b() {
        return actionTicks > 0 && target() != null && phase().isActive();
    }

    @Override
    public void func_75249_e() {
        PlayerEntity target = target();
        if (target == null) return;

        // The fallback must be chosen before durationFor reads it, and actionStartPos is captured
        // here so the first progress check measures from where the action began.
        fallback = pickFallback(target);
        actionTicks = durationFor(fallback);
        actionStuckTicks = 0;
        actionStartPos = watcher.func_213303_ch();

        // Produces hints such as "anti-idle:repath_edge", used for both the goal hint and the
        // action record.
        String hint = "anti-idle:" + fallback.name().toLowerCase();
        watcher.setActiveGoalHint(hint);
        watcher.recordAction(hint);

        WhispersDebug.ai(target.func_110124_au(),
                "fallback=" + fallback.name() + " watcher=" + watcher.func_110124_au()
                        + " idleTicks=" + watcher.getIdleTicks()
                        + " stuckTicks=" + watcher.getStuckTicks());

        switch (fallback) {
            case REPATH_EDGE -> {
                watcher.setState(WatcherState.WALK);
                moveToEdgePosition(target);
            }
            case REPOSITION -> {
                watcher.setState(WatcherState.WALK);
                moveOutOfView(target);
            }
            case VANISH_REAPPEAR -> {
                // Teleport happens before the state change; actionTicks is then set to 16, the
                // same value durationFor gives, so APPEAR holds for 16 ticks.
                vanishAndReappear(target);
                watcher.setState(WatcherState.APPEAR);
                actionTicks = 16;
            }
            case STARE -> {
                watcher.setState(WatcherState.STARE);
                watcher.func_70661_as().func_75499_g();
            }
        }
    }

    @Override
    public void func_75246_d() {
        // Counted down before the target check, so the timer keeps running out even on ticks
        // without a target.
        if (actionTicks > 0) actionTicks--;
        PlayerEntity target = target();
        if (target == null) return;

        watcher.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);

        // VANISH_REAPPEAR has no per-tick work; it only waits out its ticks while looking at the
        // target.
        switch (fallback) {
            case REPATH_EDGE, REPOSITION -> tickMovementFallback(target);
            case STARE -> watcher.func_70661_as().func_75499_g();
        }

        // Once func_75500_f reports true, which the start check treats as not navigating, a
        // movement fallback ends within 4 more ticks instead of using its full 45 to 69.
        if (isMovementFallback() && watcher.func_70661_as().func_75500_f()) {
            actionTicks = Math.min(actionTicks, 4);
        }
    }

    @Override
    public void func_75251_c() {
        actionTicks = 0;
        actionStuckTicks = 0;
        watcher.setActiveGoalHint("none");
        // A CHASE or BREAK state is kept; any other state, including the WALK, STARE or APPEAR set
        // in func_75249_e, becomes IDLE.
        if (watcher.getState() != WatcherState.CHASE && watcher.getState() != WatcherState.BREAK) {
            watcher.setState(WatcherState.IDLE);
        }
    }

    /**
     * Stuck always gives REPATH_EDGE; otherwise: stared at gives 70% VANISH_REAPPEAR, 30% STARE.
     * Under 12 blocks gives 60% VANISH_REAPPEAR, 40% REPOSITION. Over 24 always gives REPATH_EDGE.
     * From 12 to 24 inclusive gives 55% REPOSITION. For example, unwatched at 18 blocks with a
     * roll of 0.6 gives REPATH_EDGE.
     */
    private Fallback pickFallback(PlayerEntity target) {
        if (watcher.getStuckTicks() >= STUCK_THRESHOLD) {
            return Fallback.REPATH_EDGE;
        }

        boolean watched = WatcherSightUtil.isStaring(target, watcher);
        double dist = distanceTo(target);

        if (watched) {
            return rng().nextFloat() < 0.7F ? Fallback.VANISH_REAPPEAR : Fallback.STARE;
        }
        if (dist < 12.0) {
            return rng().nextFloat() < 0.6F ? Fallback.VANISH_REAPPEAR : Fallback.REPOSITION;
        }
        if (dist > 24.0) {
            return Fallback.REPATH_EDGE;
        }
        return rng().nextFloat() < 0.55F ? Fallback.REPOSITION : Fallback.REPATH_EDGE;
    }

    /**
     * nextInt's bound is exclusive, so STARE lasts 22 to 33 ticks and movement fallbacks 45 to 69.
     */
    private int durationFor(Fallback fb) {
        return switch (fb) {
            case VANISH_REAPPEAR -> 16;
            case STARE -> 22 + rng().nextInt(12);
            default -> 45 + rng().nextInt(25);
        };
    }

    /**
     * After 40 stalled ticks it logs, resets the count and requests a fresh path of the same kind,
     * so a REPOSITION that keeps stalling retries moveOutOfView rather than switching to the edge.
     */
    private void tickMovementFallback(PlayerEntity target) {
        double moved = watcher.func_213303_ch().func_72436_e(actionStartPos);
        if (moved > 0.25) {
            actionStuckTicks = 0;
            actionStartPos = watcher.func_213303_ch();
            return;
        }

        // A true func_75500_f is not counted as a stall; func_75246_d shortens actionTicks for
        // that case instead.
        if (watcher.func_70661_as().func_75500_f()) {
            return;
        }

        actionStuckTicks++;
        if (actionStuckTicks < ACTION_STUCK_REPATH) {
            return;
        }

        WhispersDebug.ai(target.func_110124_au(), "stuck watcher=" + watcher.func_110124_au()
                + " fallbackRepath=" + fallback.name() + " actionStuckTicks=" + actionStuckTicks);
        actionStuckTicks = 0;

        switch (fallback) {
            case REPATH_EDGE -> moveToEdgePosition(target);
            default -> moveOutOfView(target);
        }
    }

    /**
     * Tries findObservationGround first, then up to six random angles at 18 to just under 26
     * blocks; if every lookup returns null no path is requested and the watcher waits out its
     * timer.
     */
    private void moveToEdgePosition(PlayerEntity target) {
        BlockPos pos = WatcherPlacementUtil.findObservationGround(serverWorld(), target, rng());
        if (pos != null) {
            // Adding 0.5 to x and z targets the centre of the chosen block.
            watcher.func_70661_as().func_75492_a(pos.func_177958_n() + 0.5, pos.func_177956_o(),
                    pos.func_177952_p() + 0.5, 0.85);
            return;
        }
        for (int i = 0; i < 6; i++) {
            double angle = WatcherPlacementUtil.pickObservationAngle(rng(), target);
            double dist = 18.0 + rng().nextDouble() * 8.0;
            pos = WatcherPlacementUtil.groundAt(serverWorld(), target, angle, dist);
            if (pos != null) {
                watcher.func_70661_as().func_75492_a(pos.func_177958_n() + 0.5, pos.func_177956_o(),
                        pos.func_177952_p() + 0.5, 0.85);
                return;
            }
        }
    }

    /**
     * The orbit point is used only when the target cannot see it: outside a 55-degree cone or with
     * line of sight blocked. Otherwise eight samples at 16 to 30 blocks are tested against a
     * 50-degree cone, and finally moveToEdgePosition, which checks no visibility.
     */
    private void moveOutOfView(PlayerEntity target) {
        BlockPos orbit = WatcherPlacementUtil.orbitGroundFrom(serverWorld(), target, rng(),
                watcher.func_226277_ct_(), watcher.func_226281_cx_());
        if (orbit != null) {
            Vector3d eye = WatcherPlacementUtil.eyeAt(orbit);
            if (!RayTraceUtil.isInViewCone(target, eye, 55.0)
                    || !RayTraceUtil.visualLineOfSight(watcher.field_70170_p, target.func_174824_e(1.0F), eye)) {
                watcher.func_70661_as().func_75492_a(orbit.func_177958_n() + 0.5, orbit.func_177956_o(),
                        orbit.func_177952_p() + 0.5, 0.85);
                return;
            }
        }

        for (int i = 0; i < 8; i++) {
            double angle = WatcherPlacementUtil.pickObservationAngle(rng(), target);
            double dist = 16.0 + rng().nextDouble() * 14.0;
            BlockPos pos = WatcherPlacementUtil.groundAt(serverWorld(), target, angle, dist);
            if (pos == null) continue;
            Vector3d eye = WatcherPlacementUtil.eyeAt(pos);
            // Same rule as the orbit check in the other order: either a blocked line of sight or a
            // spot outside the cone is enough.
            if (!RayTraceUtil.visualLineOfSight(watcher.field_70170_p, target.func_174824_e(1.0F), eye)
                    || !RayTraceUtil.isInViewCone(target, eye, 50.0)) {
                watcher.func_70661_as().func_75492_a(pos.func_177958_n() + 0.5, pos.func_177956_o(),
                        pos.func_177952_p() + 0.5, 0.85);
                return;
            }
        }
        moveToEdgePosition(target);
    }

    /**
     * The sight record is cleared and the first particle burst plays before any search, so the
     * vanish effect shows even when no new spot is found or the spot is rejected.
     */
    private void vanishAndReappear(PlayerEntity target) {
        WatcherSightUtil.clearWatcher(watcher.func_110124_au());
        serverWorld().func_195598_a(ParticleTypes.field_197594_E,
                watcher.func_226277_ct_(), watcher.func_226278_cu_() + 1.0, watcher.func_226281_cx_(),
                15, 0.3, 0.7, 0.3, 0.02);

        BlockPos pos = WatcherPlacementUtil.findObservationGround(serverWorld(), target, rng());
        if (pos == null) {
            for (int i = 0; i < 8; i++) {
                double angle = WatcherPlacementUtil.pickObservationAngle(rng(), target);
                double dist = 18.0 + rng().nextDouble() * 12.0;
                pos = WatcherPlacementUtil.groundAt(serverWorld(), target, angle, dist);
                if (pos != null) break;
            }
        }
        if (pos != null) {
            Vector3d eye = WatcherPlacementUtil.eyeAt(pos);
            // A spot inside a 65-degree cone with clear sight from the target is rejected, and the
            // watcher stays where it was; the second particle burst only plays after an actual
            // teleport.
            if (RayTraceUtil.isInViewCone(target, eye, 65.0)
                    && WatcherSightUtil.raycastLineOfSight(watcher.field_70170_p, target.func_174824_e(1.0F), eye)) {
                return;
            }
            watcher.func_70012_b(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5,
                    watcher.field_70177_z, 0.0F);
            serverWorld().func_195598_a(ParticleTypes.field_197594_E,
                    watcher.func_226277_ct_(), watcher.func_226278_cu_() + 1.0, watcher.func_226281_cx_(),
                    8, 0.2, 0.5, 0.2, 0.01);
        }
    }

    /**
     * True for the two fallbacks that move by path and are watched for stalls and finished paths.
     */
    private boolean isMovementFallback() {
        return fallback == Fallback.REPOSITION || fallback == Fallback.REPATH_EDGE;
    }
}
