// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.pathfinding;

import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.MobEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

/** Straight-line navigation: hands the path's point to the move controller until the mob is there. */
public abstract class PathNavigator {
    protected final MobEntity mob;
    protected final World level;
    protected Path path;
    protected double speedModifier;
    protected boolean canOpenDoors, canFloat = true;
    private int stuckTicks;
    private Vector3d lastPos = Vector3d.field_186680_a;

    protected PathNavigator(MobEntity mob, World world) {
        this.mob = mob;
        this.level = world;
    }

    public void func_192879_a(boolean canOpenDoors) { this.canOpenDoors = canOpenDoors; }
    public void func_212239_d(boolean canFloat) { this.canFloat = canFloat; }

    /**
     * Always succeeds here with a one-point path straight to the spot; the game runs its path
     * finder and returns false when it finds no path.
     */
    public boolean func_75492_a(double x, double y, double z, double speed) {
        return moveTo(new Path(new Vector3d(x, y, z)), speed);
    }

    public boolean func_75497_a(Entity entity, double speed) {
        return moveTo(new Path(entity.func_213303_ch()), speed);
    }

    public boolean moveTo(Path newPath, double speed) {
        if (newPath == null) {
            this.path = null;
            return false;
        }
        this.path = newPath;
        this.speedModifier = speed;
        this.stuckTicks = 0;
        this.lastPos = mob.func_213303_ch();
        return true;
    }

    /** A path to the entity when the straight line to it is free, otherwise null. */
    public Path func_75494_a(Entity entity, int accuracy) {
        Vector3d to = entity.func_213303_ch();
        // Only the straight line is tested here, giving null when it is blocked; the game searches
        // around obstacles and can return a partial path.
        return lineIsClear(mob.func_213303_ch(), to) ? new Path(to) : null;
    }

    protected boolean lineIsClear(Vector3d from, Vector3d to) {
        Vector3d d = to.func_178788_d(from);
        double len = d.func_72433_c();
        int steps = Math.max(1, (int) Math.ceil(len * 2.0));
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            int x = MathHelper.func_76128_c(from.field_72450_a + d.field_72450_a * t);
            int y = MathHelper.func_76128_c(from.field_72448_b + d.field_72448_b * t);
            int z = MathHelper.func_76128_c(from.field_72449_c + d.field_72449_c * t);
            if (blocks(new BlockPos(x, y, z)) && blocks(new BlockPos(x, y + 1, z))) return false;
        }
        return true;
    }

    private boolean blocks(BlockPos pos) {
        BlockState state = level.func_180495_p(pos);
        return state.hasCollision();
    }

    public void func_75499_g() { this.path = null; }

    public boolean func_75500_f() { return path == null || path.func_75879_b(); }

    public boolean func_226337_n_() { return !func_75500_f(); }

    /** Whether the mob stands at the path target (ground mobs ignore height differences they cannot fix). */
    protected abstract boolean reached(Vector3d target);

    public void tick() {
        if (func_75500_f()) return;
        Vector3d target = path.getTarget();
        if (reached(target)) {
            path.markReached();
            return;
        }
        Vector3d now = mob.func_213303_ch();
        if (now.func_72436_e(lastPos) < 0.01) {
            if (++stuckTicks >= 100) {
                func_75499_g();
                return;
            }
        } else {
            stuckTicks = 0;
            lastPos = now;
        }
        mob.func_70605_aq().func_75642_a(target.field_72450_a, target.field_72448_b, target.field_72449_c, speedModifier);
    }
}
