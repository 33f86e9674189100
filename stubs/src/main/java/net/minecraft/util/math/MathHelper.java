// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util.math;

public final class MathHelper {
    private MathHelper() {}

    /**
     * Exact Math.sin and Math.cos; the game reads both from a 65536-entry table, so its values
     * differ slightly.
     */
    public static float func_76126_a(float a) { return (float) Math.sin(a); }

    public static float func_76134_b(float a) { return (float) Math.cos(a); }

    public static float func_76133_a(double v) { return (float) Math.sqrt(v); }

    public static int func_76128_c(double v) { return (int) Math.floor(v); }

    public static double func_181159_b(double y, double x) { return Math.atan2(y, x); }

    public static int func_76125_a(int v, int min, int max) { return v < min ? min : (v > max ? max : v); }

    public static float func_76131_a(float v, float min, float max) { return v < min ? min : (v > max ? max : v); }

    public static double func_151237_a(double v, double min, double max) { return v < min ? min : (v > max ? max : v); }

    /** Degrees into [-180, 180). */
    public static float func_76142_g(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
}
