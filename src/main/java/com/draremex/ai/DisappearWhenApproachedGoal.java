/*
 * Makes the watcher retreat through one call to retreatFromConfrontation whenever the target
 * player stares at it, watches it, comes within the configured approachDespawnDistance, or is
 * within 20 blocks with the watcher's eye inside a 26 view cone. func_75253_b always returns
 * false, so each trigger runs func_75249_e once and then the goal ends.
 */
package com.draremex.ai;

import com.draremex.config.WhispersConfig;
import com.draremex.entity.WatcherEntity;
import com.draremex.util.RayTraceUtil;
import com.draremex.util.WatcherSightUtil;

import net.minecraft.entity.player.PlayerEntity;

public class DisappearWhenApproachedGoal extends WatcherGoal {
    public DisappearWhenApproachedGoal(WatcherEntity watcher) {
        super(watcher);
    }

    @Override
    public boolean func_75250_a() {
        if (!super.func_75250_a()) return false;
        if (!phase().isActive()) return false;
        PlayerEntity target = target();
        if (target == null) return false;
        if (WatcherSightUtil.isStaring(target, watcher)) return true;
        if (RayTraceUtil.playerIsWatching(target, watcher, 16.0, 36.0)) return true;
        double despawn = WhispersConfig.SERVER.approachDespawnDistance.get();
        if (distanceTo(target) <= despawn) return true;
        return distanceTo(target) <= 20.0 && RayTraceUtil.isInViewCone(target, watcher.func_174824_e(1.0f), 26.0);
    }

    @Override
    public boolean func_75253_b() {
        return false; // one-shot, goal ends right after starting
    }

    @Override
    public void func_75249_e() {
        watcher.retreatFromConfrontation(target(), "approach-retreat");
    }
}
