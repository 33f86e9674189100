/*
 * Shows the watcher for a short, look-only moment when its target player has just turned and the
 * watcher sits off to one side of their view. The start check filters on phase, hunt window, the
 * recent turn, staring, view angle, line of sight and distance. Start picks a random hold time,
 * makes the watcher briefly visible and sets STARE. Each tick counts the hold down and ends it
 * early on a stare or close approach, and stop makes the watcher vanish and clears the target.
 */
package com.draremex.ai;

import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.util.RayTraceUtil;
import com.draremex.util.WatcherSightUtil;

import java.util.EnumSet;

import net.minecraft.entity.player.PlayerEntity;

/**
 * Briefly appears at the edge of view while the player is turning (turn-reveal).
 */
public class TurnRevealGoal extends WatcherGoal {
    private PlayerEntity target;
    private int holdTicks;

    public TurnRevealGoal(WatcherEntity watcher) {
        super(watcher);
        func_220684_a(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean func_75250_a() {
        if (!super.func_75250_a()) return false;
        if (!phase().isActive() || watcher.isHuntWindowActive()) return false;
        target = target();
        if (target == null || !watcher.playerRecentlyTurned()) return false;
        if (WatcherSightUtil.isStaring(target, watcher)) return false;
        double angle = RayTraceUtil.angleToLook(target, watcher.func_174824_e(1f));
        // Only angles from 32 to 88 inclusive pass, so a watcher near the centre of view or far to
        // the side is rejected.
        if (angle < 32 || angle > 88) return false;
        if (!RayTraceUtil.playerCanSee(target, watcher, 36)) return false;
        return distanceTo(target) >= 10 && distanceTo(target) <= 38;
    }

    @Override
    public boolean func_75253_b() {
        return holdTicks > 0 && target != null && target.func_70089_S();
    }

    @Override
    public void func_75249_e() {
        // Hold lasts 18 to 31 ticks, and the brief appearance is 8 ticks longer, e.g. a hold of 20
        // gives 28.
        holdTicks = 18 + rng().nextInt(14);
        watcher.setBriefAppearance(holdTicks + 8);
        watcher.setState(WatcherState.STARE);
        watcher.func_70661_as().func_75499_g();
        watcher.setActiveGoalHint("turn-reveal");
        watcher.recordAction("turn-reveal");
    }

    @Override
    public void func_75246_d() {
        holdTicks--;
        if (target != null) {
            watcher.func_70671_ap().func_75651_a(target, 45, 45);
            // Zeroing the hold makes the continue check fail, so the stop step runs and the
            // watcher vanishes.
            if (WatcherSightUtil.isStaring(target, watcher) || distanceTo(target) <= 14) holdTicks = 0;
        }
    }

    @Override
    public void func_75251_c() {
        holdTicks = 0;
        watcher.setActiveGoalHint("none");
        watcher.vanish();
        target = null;
    }
}
