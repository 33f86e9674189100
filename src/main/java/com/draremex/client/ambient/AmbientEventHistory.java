/*
 * Keeps a newest-first, static list of recent event types stamped with the world tick, and answers
 * pacing questions from it: whether a type happened within a window, a global chance multiplier,
 * per-cue weight multipliers and a debug summary. Each query first prunes entries older than
 * EVENT_HISTORY_WINDOW or stamped ahead of now, so callers must pass the same tick clock that
 * record uses.
 */
package com.draremex.client.ambient;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import net.minecraft.client.Minecraft;

/**
 * Short client-side memory of recent ambient and scare events, keyed by world tick.
 */
public final class AmbientEventHistory {
    /**
     * Newest entry at the head, oldest at the tail.
     */
    private static final Deque<Entry> ENTRIES = new ArrayDeque<>();

    private AmbientEventHistory() { }

    /**
     * Records one event at the current world time, keeping at most 12 entries.
     */
    public static void record(String type) {
        Minecraft mc = Minecraft.func_71410_x();
        // Events are dropped while no world is loaded.
        if (mc.field_71441_e == null) {
            return;
        }
        long now = mc.field_71441_e.func_82737_E();
        ENTRIES.addFirst(new Entry(type, now));
        // Trims from the tail, so the oldest entries go first once there are more than 12.
        while (ENTRIES.size() > AmbientSettings.EVENT_HISTORY_MAX) {
            ENTRIES.removeLast();
        }
    }

    public static boolean recent(String type, long now, int withinTicks) {
        prune(now);
        for (Entry entry : ENTRIES) {
            // Inclusive bound: an event exactly withinTicks old still counts.
            if (entry.type.equals(type) && now - entry.tick <= withinTicks) {
                return true;
            }
        }
        return false;
    }

    public static boolean inPostScareWindow(long now) {
        return recent("jumpscare", now, AmbientSettings.POST_SCARE_SUPPRESS)
                || recent("blink", now, AmbientSettings.POST_SCARE_SUPPRESS);
    }

    /** Zero right after a scare, reduced while scares are still recent. */
    public static float chanceMultiplier(long now) {
        prune(now);
        if (inPostScareWindow(now)) {
            return 0.0f;
        }
        for (Entry entry : ENTRIES) {
            // For a jumpscare 500 ticks ago, the 350-tick suppress window has passed but it is
            // under 1200, so the result is 0.2; at 1500 ticks it is 1.0.
            if (isScareType(entry.type) && now - entry.tick < 1200) {
                return AmbientSettings.RECENT_SCARE_CHANCE_SCALE;
            }
        }
        return 1.0f;
    }

    /**
     * Per-cue weight tweaks from recent events (e.g. boost whisper_move after a whisper, damp repeated fake steps).
     */
    public static float cueWeightMultiplier(String cueId, long now) {
        // Factors multiply per entry, so repeats compound: two whispers within 2400 ticks give
        // whisper_move 1.8*1.8=3.24.
        prune(now);
        float mult = 1.0f;
        for (Entry entry : ENTRIES) {
            long age = now - entry.tick;
            // Only the last 2400 ticks count here, though entries are kept for 12000.
            if (age > 2400) {
                continue;
            }
            switch (entry.type) {
                case "whisper":
                    if ("whisper_move".equals(cueId)) {
                        mult *= 1.8f;
                    }
                    break;
                case "footsteps":
                    if ("fake_step".equals(cueId)) {
                        mult *= 0.25f;
                    }
                    break;
                case "blocksound":
                    if ("fake_place".equals(cueId) || "fake_break".equals(cueId)) {
                        mult *= 0.3f;
                    }
                    break;
                case "breathing":
                    if ("distant_breathing".equals(cueId)) {
                        mult *= 0.35f;
                    }
                    break;
                case "ambient":
                    if ("wood_creak".equals(cueId) || "metallic_groan".equals(cueId)) {
                        mult *= 0.4f;
                    }
                    break;
                case "home":
                    if ("wood_creak".equals(cueId) || "cloth_rustle".equals(cueId)) {
                        mult *= 1.35f;
                    } else {
                        // A recent home event damps every cue other than the two boosted ones.
                        mult *= 0.45f;
                    }
                    break;
                case "dread":
                case "sleep":
                case "darkness":
                case "peripheral":
                    mult *= 0.55f;
                    break;
                default:
                    break;
            }
        }
        return mult;
    }

    public static String recentSummary(long now) {
        prune(now);
        if (ENTRIES.isEmpty()) {
            return "none";
        }
        StringBuilder sb = new StringBuilder();
        for (Entry entry : ENTRIES) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Each item reads as type@ageT, e.g. whisper@40t.
            sb.append(entry.type).append('@').append((now - entry.tick)).append('t');
            // The check runs after appending, so the result can go somewhat past 80 characters.
            if (sb.length() > 80) {
                break;
            }
        }
        return sb.toString();
    }

    private static boolean isScareType(String type) {
        return "jumpscare".equals(type)
                || "blink".equals(type)
                || "darkness".equals(type)
                || "peripheral".equals(type);
    }

    private static void prune(long now) {
        Iterator<Entry> it = ENTRIES.iterator();
        while (it.hasNext()) {
            long age = now - it.next().tick;
            // Negative ages, from a tick clock that went backward, are removed with stale ones.
            if (age < 0 || age > AmbientSettings.EVENT_HISTORY_WINDOW) {
                it.remove();
            }
        }
    }

    private static final class Entry {
        final String type;
        final long tick;

        Entry(String type, long tick) {
            this.type = type;
            this.tick = tick;
        }
    }
}
