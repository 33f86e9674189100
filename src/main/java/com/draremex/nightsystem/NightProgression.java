/*
 * Changes the saved night count through set, advance and reset, which all end in set. set clamps
 * the value, records the current day and night state, and logs. Reads of the effective total come
 * from NightCycleManager.
 */
package com.draremex.nightsystem;

import com.draremex.debug.WhispersDebug;

import net.minecraft.world.server.ServerWorld;

/**
 * Єдиний шлюз для зміни {@code nightCount}.
 * Будь-яка мутація — change detection + {@link com.draremex.debug.WhispersDebug#night(int)}.
 */
public final class NightProgression {

    private NightProgression() {
    }

    public static int get(ServerWorld world) {
        return NightSavedData.get(world).getNightCount();
    }

    /** Ефективна кількість ночей з {@link NightCycleManager}. */
    public static int getEffectiveTotal(ServerWorld world) {
        return NightCycleManager.getEffectiveTotalNights(world);
    }

    /** Встановити ніч (кап = effective_total). Повертає фактичне значення після clamp. */
    public static int set(ServerWorld world, int night, String reason) {
        int old = get(world);
        int cap = getEffectiveTotal(world);
        // The range is 1 to cap. With cap 7, a request of 10 stores 7 and a request of 0 stores 1.
        int clamped = Math.max(1, Math.min(cap, night));
        NightSavedData data = NightSavedData.get(world);
        data.setNightCount(clamped);
        // Stores the whole-day index of the world time, for example 50000 / 24000 = 2.
        data.setLastCountedDay(world.func_72820_D() / 24000L);
        data.setActive(NightManager.isNightTime(world));
        // Logging runs on every set, including one that leaves the value unchanged.
        logChange(old, clamped, reason);
        return clamped;
    }

    public static int advance(ServerWorld world, String reason) {
        int old = get(world);
        int cap = getEffectiveTotal(world);
        // A count of 0 or less jumps straight to 1. Otherwise it adds one up to the cap: 3 becomes
        // 4 with cap 7, and 7 stays 7.
        int next = old <= 0 ? 1 : Math.min(cap, old + 1);
        // At the cap it returns early, so nothing is written and nothing is logged.
        if (next == old) {
            return old;
        }
        return set(world, next, reason);
    }

    public static int reset(ServerWorld world, String reason) {
        NightSavedData data = NightSavedData.get(world);
        // The bonus and final-night markers are cleared before set, so the stored state starts a
        // fresh cycle at night 1.
        data.setTotalNightsBonus(0);
        data.setFinalNightActive(false);
        data.setLastFinalNightTriggeredTotal(-1);
        return set(world, 1, reason);
    }

    private static void logChange(int old, int neu, String reason) {
        // A change line is logged only when the value actually changes. WhispersDebug.night
        // receives the new value every time.
        if (old != neu) {
            WhispersDebug.freq("Night changed old=" + old + " new=" + neu + " reason=" + reason);
        }
        WhispersDebug.night(neu);
    }
}
