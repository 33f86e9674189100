/*
 * Keeps the watcher observing its target from 8 to 42 blocks away while the phase is active,
 * giving way once phase 5 or later has an open hunt window. Each tick it faces the player, then
 * picks one of three actions. If it is seen near the centre of view, it stands still and, once a
 * visibility counter reaches 30, moves to new observation ground, or else vanishes or orbits. If
 * it is being watched or is within 18 blocks, it stands still. Otherwise it walks and re-paths
 * around the player at random intervals. The goal claims both MOVE and LOOK.
 */
package com.draremex.ai;

import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.util.RayTraceUtil;
import com.draremex.util.WatcherPlacementUtil;

import java.util.EnumSet;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.BlockPos;

/**
 * General observation. Keeps watcher at distance or patrols out of central view.
 */
public class WatchPlayerGoal extends WatcherGoal {
    private static final double MIN_RANGE = 8.0;
    private static final double MAX_RANGE = 42.0;

    private PlayerEntity target;
    private int repathCooldown;
    private int centerVisibleTicks;

    public WatchPlayerGoal(WatcherEntity watcher) {
        super(watcher);
        func_220684_a(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean func_75250_a() {
        if (!super.func_75250_a()) return false;
        if (!phase().isActive()) return false;
        if (phase().atLeast(5) && watcher.isHuntWindowActive()) return false;
        target = target();
        if (target == null) return false;
        double dist = distanceTo(target);
        return dist >= MIN_RANGE && dist <= MAX_RANGE;
    }

    @Override
    public boolean func_75253_b() {
        return target != null
                && target.func_70089_S()
                && phase().isActive()
                && !(phase().atLeast(5) && watcher.isHuntWindowActive())
                && distanceTo(target) >= MIN_RANGE - 1;
    }

    @Override
    public void func_75249_e() {
        watcher.setState(WatcherState.WATCH);
        watcher.func_70661_as().func_75499_g();
        centerVisibleTicks = 0;
        watcher.setActiveGoalHint("watch-player");
        watcher.recordAction("watch-player");
    }

    @Override
    public void func_75246_d() {
        if (target == null) return;
        watcher.func_70671_ap().func_75651_a(target, 30, 30);

        boolean watched = RayTraceUtil.playerIsWatching(target, watcher, 50, 48);
        boolean centerVisible = RayTraceUtil.playerCanSee(target, watcher, 32);

        if (centerVisible) {
            // The counter rises once per centre-visible tick and falls by one per other tick, so
            // the retreat can trigger without 30 unbroken ticks, e.g. 20 on, 5 off, 15 on reaches
            // 30.
            centerVisibleTicks++;
            watcher.func_70661_as().func_75499_g();
            watcher.setState(WatcherState.WATCH);
            if (centerVisibleTicks >= 30) {
                watcher.recordAction("watch-retreat");
                retreatFromView(target);
                centerVisibleTicks = 0;
            }
            // Returning here skips the orbit logic, so a seen watcher never walks on the same
            // tick.
            return;
        }
        centerVisibleTicks = Math.max(0, centerVisibleTicks - 1);

        // Closer than MIN_RANGE + 10, i.e. 18 blocks, it holds position instead of orbiting.
        if (watched || distanceTo(target) < MIN_RANGE + 10) {
            watcher.func_70661_as().func_75499_g();
            watcher.setState(WatcherState.WATCH);
            return;
        }

        watcher.setState(WatcherState.WALK);
        if (--repathCooldown <= 0) {
            // The next orbit step comes 14 to 23 ticks later, and the first step happens on the
            // first unwatched tick because the cooldown starts at zero.
            repathCooldown = 14 + rng().nextInt(10);
            orbitStep(target);
            watcher.recordAction("watch-orbit");
        }
    }

    private void orbitStep(PlayerEntity target) {
        BlockPos pos = WatcherPlacementUtil.orbitGroundFrom(
                serverWorld(), target, rng(), watcher.func_226277_ct_(), watcher.func_226281_cx_());
        if (pos != null) {
            watcher.func_70661_as().func_75492_a(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5, 0.75);
        }
    }

    private void retreatFromView(PlayerEntity target) {
        BlockPos pos = WatcherPlacementUtil.findObservationGround(serverWorld(), target, rng());
        if (pos != null) {
            // Retreat uses speed 0.95, faster than the 0.75 orbit.
            watcher.func_70661_as().func_75492_a(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5, 0.95);
            watcher.setState(WatcherState.WALK);
            return;
        }
        // With no observation ground found, it vanishes 55% of the time and otherwise falls back
        // to an orbit step.
        if (rng().nextFloat() < 0.55f) {
            watcher.vanish();
        } else {
            orbitStep(target);
        }
    }

    @Override
    public void func_75251_c() {
        watcher.setActiveGoalHint("none");
        centerVisibleTicks = 0;
        // Only WATCH is reset to IDLE; any other state, such as WALK, is left as it is.
        if (watcher.getState() == WatcherState.WATCH) watcher.setState(WatcherState.IDLE);
        target = null;
    }
}
