/*
 * Keeps a static list of pending tasks, each stamped with an absolute due tick and an insertion
 * counter. tick() moves the clock forward, takes out every task now due and runs them by due tick,
 * then by insertion order. All state is static and has no locking.
 */
package com.draremex.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Runs tasks a number of server ticks later. ServerEventHandler calls tick() once a server tick.
 */
public final class WhispersScheduler {

    private static final List<Task> TASKS = new ArrayList<>();
    private static long currentTick = 0L;
    private static long nextOrder = 0L;

    private WhispersScheduler() {}

    public static void schedule(int delayTicks, Runnable task) {
        // A negative delay is clamped to 0, and delay 0 is run by the very next tick(). For
        // example, at tick 10, schedule(0, r) runs at tick 11 and schedule(3, r) runs at tick 13.
        TASKS.add(new Task(currentTick + Math.max(0, delayTicks), nextOrder++, task));
    }

    public static void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        // Due tasks are removed before any of them runs. A task that schedules another during its
        // run therefore only adds to TASKS, and that new task runs on a later tick even with delay
        // 0.
        TASKS.removeIf(t -> t.dueTick <= currentTick && due.add(t));
        due.sort(Comparator.comparingLong((Task t) -> t.dueTick).thenComparingLong(t -> t.order));
        for (Task t : due) {
            t.runnable.run();
        }
    }

    private static final class Task {
        private final long dueTick;
        private final long order;
        private final Runnable runnable;

        private Task(long dueTick, long order, Runnable runnable) {
            this.dueTick = dueTick;
            this.order = order;
            this.runnable = runnable;
        }
    }
}
