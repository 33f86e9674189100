/*
 * Draws random fear gains for each tier from fixed ranges, using the world's random source, before
 * FearManager scales and caps them.
 */
package com.draremex.fear;

import net.minecraft.world.server.ServerWorld;

public final class FearGains {
    public static final float TINY_MIN = 0.005F;
    public static final float TINY_MAX = 0.015F;
    public static final float MEDIUM_MIN = 0.020F;
    public static final float MEDIUM_MAX = 0.040F;
    public static final float MAJOR_MIN = 0.060F;
    public static final float MAJOR_MAX = 0.120F;

    private FearGains() {
    }

    public static float tiny(ServerWorld world) {
        return lerp(world, TINY_MIN, TINY_MAX);
    }

    public static float medium(ServerWorld world) {
        return lerp(world, MEDIUM_MIN, MEDIUM_MAX);
    }

    public static float major(ServerWorld world) {
        return lerp(world, MAJOR_MIN, MAJOR_MAX);
    }

    /**
     * Picks uniformly in [min, max): a MEDIUM draw of 0.5 gives 0.020 + 0.5 × 0.020 = 0.030. A
     * range whose max is not above min returns min.
     */
    private static float lerp(ServerWorld world, float min, float max) {
        if (max <= min) return min;
        return min + world.field_73012_v.nextFloat() * (max - min);
    }
}
