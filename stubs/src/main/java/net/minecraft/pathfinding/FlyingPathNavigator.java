// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.pathfinding;

import net.minecraft.entity.MobEntity;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

public class FlyingPathNavigator extends PathNavigator {
    public FlyingPathNavigator(MobEntity mob, World world) {
        super(mob, world);
    }

    @Override
    protected boolean reached(Vector3d target) {
        double close = Math.max(0.5, mob.getType().getWidth() / 2.0);
        return mob.func_213303_ch().func_72436_e(target) < close * close;
    }
}
