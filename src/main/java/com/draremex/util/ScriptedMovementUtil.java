/*
 * Moves a watcher one flat horizontal step toward a player per call and reports whether it moved.
 * The step has zero vertical component and is the smaller of blocksPerTick and the remaining
 * horizontal distance.
 */
package com.draremex.util;

import com.draremex.entity.WatcherEntity;

import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.vector.Vector3d;

public final class ScriptedMovementUtil {

    private ScriptedMovementUtil() {}

    /**
     * Flat horizontal step (ignores terrain). See also {@link PilgrimMovementUtil#stepToward}.
     */
    public static boolean stepToward(WatcherEntity watcher,
                                     PlayerEntity target,
                                     double blocksPerTick) {
        // Returns false without moving for null arguments, a non-positive speed, or a player
        // within 0.05 blocks. For example, blocksPerTick 0.3 with 0.1 blocks left moves exactly
        // 0.1.
        if (watcher == null || target == null || blocksPerTick <= 0.0D) {
            return false;
        }
        Vector3d pos = watcher.func_213303_ch();
        double dx = target.func_226277_ct_() - pos.field_72450_a;
        double dz = target.func_226281_cx_() - pos.field_72449_c;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        if (horiz < 0.05D) {
            return false;
        }
        double step = Math.min(blocksPerTick, horiz);
        Vector3d delta = new Vector3d(dx / horiz * step, 0.0D, dz / horiz * step);
        watcher.func_213315_a(MoverType.SELF, delta);
        return true;
    }
}
