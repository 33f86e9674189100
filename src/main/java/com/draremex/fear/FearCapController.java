/*
 * Works out how high a player's fear level may climb from natural gains. naturalCap reads the
 * night count from the world's saved data and maps it to one of seven configured per-night caps,
 * or returns 1.0 when night caps are switched off in the config. applySoftCap then limits a
 * proposed level to that cap plus a small allowance that grows with the gain tier.
 */
package com.draremex.fear;

import com.draremex.config.WhispersConfig;
import com.draremex.nightsystem.NightSavedData;

import net.minecraft.world.server.ServerWorld;

public final class FearCapController {
    private FearCapController() {
    }

    public static float naturalCap(ServerWorld world) {
        if (!WhispersConfig.SERVER.enableNightFearCaps.get()) {
            return 1.0F;
        }

        NightSavedData data = NightSavedData.get(world);
        int night = Math.max(1, data.getNightCount());
        if (night <= 0) night = 1;
        return capForNight(night);
    }

    /**
     * The night is clamped to 1..7 before the lookup, so night 0 or below uses the night 1 cap and
     * night 10 uses the night 7 cap.
     */
    public static float capForNight(int night) {
        switch (Math.min(Math.max(night, 1), 7)) {
            case 1:
                return WhispersConfig.SERVER.night1FearCap.get().floatValue();
            case 2:
                return WhispersConfig.SERVER.night2FearCap.get().floatValue();
            case 3:
                return WhispersConfig.SERVER.night3FearCap.get().floatValue();
            case 4:
                return WhispersConfig.SERVER.night4FearCap.get().floatValue();
            case 5:
                return WhispersConfig.SERVER.night5FearCap.get().floatValue();
            case 6:
                return WhispersConfig.SERVER.night6FearCap.get().floatValue();
            case 7:
            default:
                return WhispersConfig.SERVER.night7FearCap.get().floatValue();
        }
    }

    /**
     * With bypass on, the level is only kept at or below 1.0. Otherwise a MAJOR gain may pass the
     * cap by 0.05 and a MEDIUM gain by 0.02. With cap 0.40, a MAJOR result of 0.50 becomes 0.45,
     * and a TINY one becomes 0.40.
     */
    public static float applySoftCap(float newLevel, float cap, FearGainTier tier, boolean bypassCaps) {
        if (bypassCaps) return Math.min(newLevel, 1.0F);

        float overcap = 0.0F;
        switch (tier) {
            case MAJOR:
                overcap = 0.05F;
                break;
            case MEDIUM:
                overcap = 0.02F;
                break;
            case TINY:
            default:
                overcap = 0.0F;
                break;
        }

        return Math.min(newLevel, cap + overcap);
    }

    public static int currentNight(ServerWorld world) {
        return Math.max(1, NightSavedData.get(world).getNightCount());
    }
}
