/*
 * Makes the watcher appear briefly at a spot near the target that is likely to be noticed, then
 * vanish. func_75250_a checks cooldown, phase, hunt window, staring, distance and random rolls,
 * then stores target and vantage in fields. func_75249_e uses those fields to teleport the watcher
 * to the vantage facing the target. func_75246_d counts holdTicks down and cuts the hold short
 * when the target stares or comes within 14 blocks. func_75251_c vanishes the watcher unless it is
 * being stared at and clears the target.
 */
package com.draremex.ai;

import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.util.RayTraceUtil;
import com.draremex.util.WatcherPlacementUtil;
import com.draremex.util.WatcherSightUtil;

import java.util.EnumSet;

import net.minecraft.entity.ai.goal.Goal;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;

/**
 * Intentional brief appearances at a noticeable vantage point near the target.
 * Prefers vantage points with line of sight to the target.
 */
public class AppearNoticeableGoal extends WatcherGoal {

    private PlayerEntity target;
    private BlockPos vantage;
    private int holdTicks;
    /**
     * Only counts down inside func_75250_a, so it measures start checks rather than ticks while
     * the goal runs.
     */
    private int cooldown;

    public AppearNoticeableGoal(WatcherEntity watcher) {
        super(watcher);
        this.func_220684_a(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean func_75250_a() {
        if (!super.func_75250_a()) return false;
        if (cooldown > 0) {
            cooldown--;
            return false;
        }
        if (!phase().isActive() || watcher.isHuntWindowActive()) return false;

        target = target();
        if (target == null) return false;
        if (WatcherSightUtil.isStaring(target, watcher)) return false;

        double dist = distanceTo(target);
        if (dist < 8.0) return false;

        // Less likely to trigger unless the watcher has been idle for a while.
        if (watcher.getIdleTicks() < 25 && rng().nextInt(3) != 0) {
            return false;
        }

        // With the idle roll above, a start passes this point one time in four when idle for 25
        // ticks or more, or one in twelve otherwise, before any vantage search.
        if (rng().nextInt(4) != 0) {
            return false;
        }

        vantage = WatcherPlacementUtil.findNoticeableVantage(serverWorld(), target, rng(),
                WatcherPlacementUtil.VantageKind.AUTO);
        if (vantage == null) return false;

        Vector3d eye = WatcherPlacementUtil.eyeAt(vantage);
        // A vantage without line of sight is still kept one time in three and dropped the other
        // two.
        if (!RayTraceUtil.visualLineOfSight(watcher.field_70170_p, target.func_174824_e(1.0F), eye)) {
            if (rng().nextInt(3) != 0) {
                vantage = null;
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean func_75253_b() {
        return holdTicks > 0 && target != null && target.func_70089_S()
                && phase().isActive();
    }

    @Override
    public void func_75249_e() {
        // Holds for 34 to 55 ticks; setBriefAppearance gets 10 more, so a hold of 40 passes 50.
        holdTicks = 34 + rng().nextInt(22);
        watcher.setBriefAppearance(holdTicks + 10);
        watcher.setState(WatcherState.STARE);
        watcher.setActiveGoalHint("appear-noticeable");
        watcher.recordAction("appear-noticeable");
        // The cooldown is set at start, so it begins counting from the appearance, not from its
        // end.
        cooldown = WatcherBehaviorSettings.APPEAR_COOLDOWN_MIN + rng().nextInt(WatcherBehaviorSettings.APPEAR_COOLDOWN_VAR);

        if (vantage != null) {
            // atan2 of dz and dx in degrees minus 90 gives the yaw facing the target; a target
            // straight along +z gives 90 - 90 = 0.
            float yaw = (float) Math.toDegrees(Math.atan2(
                    target.func_226281_cx_() - vantage.func_177952_p(),
                    target.func_226277_ct_() - vantage.func_177958_n())) - 90.0F;
            watcher.func_70012_b(vantage.func_177958_n() + 0.5, vantage.func_177956_o(),
                    vantage.func_177952_p() + 0.5, yaw, 0.0F);
            watcher.func_70661_as().func_75499_g();
        }
    }

    @Override
    public void func_75246_d() {
        holdTicks--;
        if (target == null) return;

        watcher.func_70671_ap().func_75651_a(target, 40.0F, 40.0F);
        // The path is cleared every tick so the watcher stays on the vantage.
        watcher.func_70661_as().func_75499_g();

        if (WatcherSightUtil.isStaring(target, watcher) || distanceTo(target) <= 14.0) {
            // Capping at 4 rather than 0 leaves a few ticks before func_75251_c decides whether to
            // vanish.
            holdTicks = Math.min(holdTicks, 4);
        }
    }

    @Override
    public void func_75251_c() {
        holdTicks = 0;
        watcher.setActiveGoalHint("none");
        // With no target, or a target not staring, the watcher vanishes; if it is being stared at
        // no vanish call is made here.
        if (target == null || !WatcherSightUtil.isStaring(target, watcher)) {
            watcher.vanish();
        }
        target = null;
    }
}
