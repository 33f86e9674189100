/*
 * Adds the watcher's goals to its goal selector at priorities 0 to 14, where a lower number takes
 * precedence when claimed flags clash. Swimming comes first, the stare and approach reactions and
 * the chase come next, and general observation comes last as the fallback when nothing else runs.
 */
package com.draremex.ai;

import com.draremex.entity.WatcherEntity;

import net.minecraft.entity.ai.goal.SwimGoal;

public final class WatcherGoalSelector {
    private WatcherGoalSelector() {}

    public static void register(WatcherEntity watcher) {
        watcher.field_70714_bg.func_75776_a(0, new SwimGoal(watcher));
        watcher.field_70714_bg.func_75776_a(1, new StareDisappearGoal(watcher));
        watcher.field_70714_bg.func_75776_a(2, new DisappearWhenApproachedGoal(watcher));
        watcher.field_70714_bg.func_75776_a(3, new ChasePlayerGoal(watcher));
        watcher.field_70714_bg.func_75776_a(4, new AppearNoticeableGoal(watcher));
        watcher.field_70714_bg.func_75776_a(5, new TurnRevealGoal(watcher));
        watcher.field_70714_bg.func_75776_a(6, new PeekWindowGoal(watcher));
        watcher.field_70714_bg.func_75776_a(7, new HideBehindTreeGoal(watcher));
        watcher.field_70714_bg.func_75776_a(8, new AntiIdleGoal(watcher));
        watcher.field_70714_bg.func_75776_a(9, new KnockDoorGoal(watcher));
        watcher.field_70714_bg.func_75776_a(10, new PeekDoorGoal(watcher));
        watcher.field_70714_bg.func_75776_a(11, new WaveGoal(watcher));
        watcher.field_70714_bg.func_75776_a(12, new BreakBarricadeGoal(watcher));
        watcher.field_70714_bg.func_75776_a(13, new PatrolHomeGoal(watcher));
        // Lowest priority, so observation yields to any higher goal that claims MOVE or LOOK.
        watcher.field_70714_bg.func_75776_a(14, new WatchPlayerGoal(watcher));
    }
}
