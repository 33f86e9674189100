// Stand-in for Minecraft 1.16.5 (not the real code): the default navigator of walking mobs.
package net.minecraft.pathfinding;

import net.minecraft.entity.MobEntity;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

public class GroundPathNavigator extends PathNavigator {
    public GroundPathNavigator(MobEntity mob, World world) {
        super(mob, world);
    }

    /**
     * Counts arrival by distance to one point, unlike Minecraft's node-by-node path following.
     */
    @Override
    protected boolean reached(Vector3d target) {
        double dx = target.field_72450_a - mob.func_226277_ct_();
        double dz = target.field_72449_c - mob.func_226281_cx_();
        double close = Math.max(0.5, mob.getType().getWidth() / 2.0);
        return dx * dx + dz * dz < close * close && Math.abs(target.field_72448_b - mob.func_226278_cu_()) < 2.5;
    }
}
