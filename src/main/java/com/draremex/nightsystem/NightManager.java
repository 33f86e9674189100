/*
 * Answers time-of-day questions for the night system and turns the saved night count into a
 * NightPhase. The count itself is read from NightSavedData.
 */
package com.draremex.nightsystem;

import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

/**
 * Обчислює фазу від номеру ночі; прогрес — у {@link NightCycleManager}.
 */
public final class NightManager {

    /**
     * The night window is 13000 to 23000 inclusive, within a 24000-tick day.
     */
    private static final long NIGHT_START = 13000;
    private static final long NIGHT_END = 23000;

    private NightManager() {
    }

    public static boolean isNightTime(World world) {
        // Example: a time of 37000 gives 37000 % 24000 = 13000, which is inside the window.
        long time = world.func_72820_D() % 24000;
        return time >= NIGHT_START && time <= NIGHT_END;
    }

    public static boolean isActiveConditions(World world) {
        // Conditions also count as active when func_72911_I returns true, even in the daytime
        // window.
        return isNightTime(world) || world.func_72911_I();
    }

    public static int getNightCount(ServerWorld world) {
        return NightSavedData.get(world).getNightCount();
    }

    public static NightPhase getPhase(ServerWorld world) {
        NightSavedData data = NightSavedData.get(world);
        // The saved count sets the level, and active conditions decide whether the result is DAY
        // or a night phase.
        return NightPhase.fromNight(data.getNightCount(), isActiveConditions(world));
    }

    /** @deprecated Use {@link NightCycleManager#onWorldTick(ServerWorld)}. */
    @Deprecated
    public static void onWorldTick(ServerWorld world) {
        NightCycleManager.onWorldTick(world);
    }

    public static boolean isWhispersNightHours(World world) {
        return isActiveConditions(world);
    }

    public static boolean isFinalNight(ServerWorld world) {
        return NightSavedData.get(world).isFinalNightActive();
    }
}
