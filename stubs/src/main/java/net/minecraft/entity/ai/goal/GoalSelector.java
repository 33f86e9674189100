// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Runs goals by priority (lower number first); a flag is held by one running goal at a time. */
public class GoalSelector {
    private final List<Entry> entries = new ArrayList<>();
    /**
     * Unlike Minecraft's selector, this one has no disabled flags that block goals.
     */
    private final Map<Goal.Flag, Entry> locked = new EnumMap<>(Goal.Flag.class);

    private static final class Entry {
        public final int priority;
        public final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    /**
     * Keeps entries sorted by priority, after equal ones; Minecraft keeps insertion order and
     * compares priorities only over flags.
     */
    public void func_75776_a(int priority, Goal goal) {
        int i = 0;
        while (i < entries.size() && entries.get(i).priority <= priority) i++;
        entries.add(i, new Entry(priority, goal));
    }

    public void tick() {
        for (Entry e : new ArrayList<>(entries)) {
            if (e.running && !e.goal.func_75253_b()) stop(e);
        }
        for (Entry e : new ArrayList<>(entries)) {
            if (e.running || !canTakeFlags(e) || !e.goal.func_75250_a()) continue;
            for (Goal.Flag flag : e.goal.getFlags()) {
                Entry holder = locked.get(flag);
                if (holder != null && holder.running) stop(holder);
                locked.put(flag, e);
            }
            e.running = true;
            e.goal.func_75249_e();
        }
        for (Entry e : new ArrayList<>(entries)) {
            if (e.running) e.goal.func_75246_d();
        }
    }

    private boolean canTakeFlags(Entry e) {
        for (Goal.Flag flag : e.goal.getFlags()) {
            Entry holder = locked.get(flag);
            if (holder != null && holder.running && (holder.priority <= e.priority || !holder.goal.isInterruptable())) return false;
        }
        return true;
    }

    private void stop(Entry e) {
        e.running = false;
        e.goal.func_75251_c();
        for (Goal.Flag flag : e.goal.getFlags()) {
            if (locked.get(flag) == e) locked.remove(flag);
        }
    }
}
