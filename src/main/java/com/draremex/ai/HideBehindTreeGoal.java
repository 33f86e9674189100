/*
 * From phase 1 on, outside a hunt window, sends the watcher to the nearest log when the target
 * player is within 20 blocks and has the watcher in a 55 view cone. func_75250_a stores hideSpot,
 * func_75249_e starts a brief appearance of 36 to 55 ticks and moves there, and the goal keeps
 * running while a path remains. On stop, the watcher vanishes if its state is still HIDE.
 */
package com.draremex.ai;

import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.util.RayTraceUtil;

import java.util.EnumSet;

import net.minecraft.block.BlockState;
import net.minecraft.entity.ai.goal.Goal;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.math.BlockPos;

/** Retreat behind cover when watched during calm phases. */
public class HideBehindTreeGoal extends WatcherGoal {
    private BlockPos hideSpot;

    public HideBehindTreeGoal(WatcherEntity watcher) {
        super(watcher);
        this.func_220684_a(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean func_75250_a() {
        if (!super.func_75250_a()) return false;
        if (!phase().atLeast(1) || watcher.isHuntWindowActive()) return false;
        PlayerEntity target = target();
        if (target == null || distanceTo(target) > 20.0) return false;
        if (!RayTraceUtil.isInViewCone(target, watcher.func_174824_e(1.0f), 55.0)) return false;
        // The log block itself becomes the move target, not a spot behind it.
        BlockPos log = findNearestBlock(this::isLog, 10, 3);
        if (log == null) return false;
        hideSpot = log;
        return true;
    }

    private boolean isLog(BlockState state) {
        return BlockTags.field_200031_h.func_230235_a_(state.func_177230_c());
    }

    @Override
    public boolean func_75253_b() {
        // Ends as soon as navigation has no path, which includes arriving at the log.
        return hideSpot != null && !watcher.func_70661_as().func_75500_f()
                && phase().atLeast(1) && !watcher.isHuntWindowActive();
    }

    @Override
    public void func_75249_e() {
        watcher.setBriefAppearance(36 + rng().nextInt(20));
        watcher.setState(WatcherState.HIDE);
        if (hideSpot != null) moveTo(hideSpot, 1.0);
    }

    @Override
    public void func_75251_c() {
        hideSpot = null;
        // Skips the vanish if another state was set during the hide.
        if (watcher.getState() == WatcherState.HIDE) {
            watcher.vanish();
        }
    }
}
