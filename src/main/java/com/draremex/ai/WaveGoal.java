/*
 * Makes the watcher wave at its target during early intrusion phases 1 to 2. It needs the player
 * at 8 to 30 blocks with the watcher visible within 60, and passes a 1-in-40 roll per successful
 * check. The wave runs for 28 ticks while the watcher faces the player, then the watcher vanishes
 * and the goal waits out a cooldown.
 */
package com.draremex.ai;

import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.util.RayTraceUtil;

import java.util.EnumSet;

import net.minecraft.entity.player.PlayerEntity;

public class WaveGoal extends WatcherGoal {
    private PlayerEntity target;
    private int waveTicks;
    private int cooldown;

    public WaveGoal(WatcherEntity watcher) {
        super(watcher);
        func_220684_a(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean func_75250_a() {
        if (!super.func_75250_a()) return false;
        // The cooldown falls by one per start check rather than per game tick.
        if (cooldown > 0) { cooldown--; return false; }
        if (!isEarlyIntrusionPhase()) return false;
        target = target();
        if (target == null) return false;
        double dist = distanceTo(target);
        if (dist < 8 || dist > 30) return false;
        if (!RayTraceUtil.playerCanSee(target, watcher, 60)) return false;
        return rng().nextInt(40) == 0;
    }

    @Override
    public boolean func_75253_b() { return waveTicks > 0 && target != null; }

    @Override
    public void func_75249_e() {
        waveTicks = 28;
        // The appearance lasts 32 to 47 ticks, always longer than the 28-tick wave.
        watcher.setBriefAppearance(32 + rng().nextInt(16));
        watcher.setTemporaryState(WatcherState.WAVE, 28);
        watcher.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        waveTicks--;
        if (target != null) {
            watcher.func_70671_ap().func_75651_a(target, 30, 30);
        }
    }

    @Override
    public void func_75251_c() {
        // 400 start checks must pass before another wave can begin.
        cooldown = 400;
        watcher.vanish();
    }
}
