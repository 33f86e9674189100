/*
 * Runs a chase toward the target player while the phase is at least 5 and the watcher's hunt
 * window is active, keeping the player between 14 and 48 blocks away. func_75250_a stores the
 * target that func_75253_b, func_75246_d and func_75251_c then read, so those depend on it having
 * run first. Each tick adds to chaseTicks, which is capped by
 * WatcherBehaviorSettings.MAX_CHASE_TICKS, and sends a new path request at most every 12 ticks.
 * Once the player stares, watches or comes within 16 blocks, control passes to
 * retreatFromConfrontation; func_75251_c clears the per-chase fields and turns a CHASE state back
 * into WATCH.
 */
package com.draremex.ai;

import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.fear.FearManager;
import com.draremex.registry.ModSounds;
import com.draremex.util.RayTraceUtil;
import com.draremex.util.SoundUtil;
import com.draremex.util.WatcherSightUtil;

import java.util.EnumSet;

import net.minecraft.entity.ai.goal.Goal;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.SoundCategory;

/** Bounded chase windows with frequent phase re-checks. */
public class ChasePlayerGoal extends WatcherGoal {
    private PlayerEntity target;
    /**
     * Not reset when a chase starts, so a new chase can wait up to 11 ticks for its first path
     * request if the last chase ended just after one.
     */
    private int repathCooldown;
    private int chaseTicks;
    /**
     * Makes the fear spike and whisper fire once per chase; both func_75249_e and func_75251_c
     * clear it.
     */
    private boolean proximitySpike;

    public ChasePlayerGoal(WatcherEntity watcher) {
        super(watcher);
        this.func_220684_a(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean func_75250_a() {
        if (!super.func_75250_a()) return false;
        if (!phase().atLeast(5) || !watcher.isHuntWindowActive()) return false;
        target = target();
        if (target == null || !target.func_70089_S()) return false;
        if (WatcherSightUtil.isStaring(target, watcher)) return false;
        double dist = distanceTo(target);
        // Below 14 blocks the continue check would fail at once, so a chase starts only in the 14
        // to 48 band; e.g. 10 blocks fails and 30 passes.
        return dist <= 48.0 && dist >= 14.0;
    }

    @Override
    public boolean func_75253_b() {
        if (!phase().atLeast(5) || !watcher.isHuntWindowActive()) return false;
        if (target == null || !target.func_70089_S()) return false;
        if (WatcherSightUtil.isStaring(target, watcher)) return false;
        // Continuing is stricter than starting, because being watched within the 18/28 limits also
        // ends the chase.
        if (RayTraceUtil.playerIsWatching(target, watcher, 18.0, 28.0)) return false;
        if (distanceTo(target) < 14.0) return false;
        return chaseTicks < WatcherBehaviorSettings.MAX_CHASE_TICKS;
    }

    @Override
    public void func_75249_e() {
        chaseTicks = 0;
        proximitySpike = false;
        watcher.setState(WatcherState.CHASE);
        watcher.setActiveGoalHint("chase-pressure");
        watcher.recordAction("chase-start");
    }

    @Override
    public void func_75246_d() {
        if (target == null) return;
        chaseTicks++;
        // Checked before distance, so a watched watcher retreats even when the player is close.
        if (WatcherSightUtil.isStaring(target, watcher) || RayTraceUtil.playerIsWatching(target, watcher, 18.0, 28.0)) {
            watcher.retreatFromConfrontation(target, "chase-watch-retreat");
            return;
        }
        double dist = distanceTo(target);
        // The fear and whisper fire once per chase, but the retreat call runs on every tick spent
        // inside 16 blocks.
        if (dist <= 16.0) {
            if (!proximitySpike) {
                proximitySpike = true;
                FearManager.addMedium((ServerPlayerEntity) target, "chase_proximity");
                SoundUtil.playAt(watcher.field_70170_p, watcher.func_233580_cy_(), ModSounds.WHISPER,
                        "whisper", SoundCategory.HOSTILE, 0.55F, 0.48F);
            }
            watcher.retreatFromConfrontation(target, "chase-proximity-retreat");
            return;
        }
        watcher.func_70671_ap().func_75651_a(target, 30.0f, 30.0f);
        // Path requests are limited to one per 12 ticks, while the look direction updates on every
        // tick.
        if (--repathCooldown <= 0) {
            repathCooldown = 12;
            watcher.func_70661_as().func_75497_a(target, WatcherBehaviorSettings.CHASE_SPEED);
        }
    }

    @Override
    public void func_75251_c() {
        // Uses wider 20/32 limits than the tick's 18/28, so a stop can trigger a retreat that a
        // tick would not.
        if (target != null && (WatcherSightUtil.isStaring(target, watcher)
                || RayTraceUtil.playerIsWatching(target, watcher, 20.0, 32.0))) {
            watcher.retreatFromConfrontation(target, "chase-stop-retreat");
        }
        target = null;
        chaseTicks = 0;
        proximitySpike = false;
        watcher.setActiveGoalHint("none");
        // Only CHASE is turned back, so a state set during the chase by retreatFromConfrontation
        // or another goal stays in place.
        if (watcher.getState() == WatcherState.CHASE) {
            watcher.setState(WatcherState.WATCH);
        }
        watcher.func_70661_as().func_75499_g();
    }
}
