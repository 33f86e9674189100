// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util.math;

import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;

public class BlockRayTraceResult extends RayTraceResult {
    private final Direction direction;
    private final BlockPos pos;
    private final boolean miss;

    /** A hit on the given face of the block at pos. */
    public BlockRayTraceResult(Vector3d location, Direction direction, BlockPos pos) {
        this(false, location, direction, pos, false);
    }

    /** A hit on the given face of the block at pos; inside: the ray started in that block. */
    public BlockRayTraceResult(Vector3d location, Direction direction, BlockPos pos, boolean inside) {
        this(false, location, direction, pos, inside);
    }

    private BlockRayTraceResult(boolean miss, Vector3d location, Direction direction, BlockPos pos, boolean inside) {
        super(location);
        this.direction = direction;
        this.pos = pos;
        this.miss = miss;
    }

    /** Nothing was hit up to location. */
    public static BlockRayTraceResult miss(Vector3d location, Direction direction, BlockPos pos) {
        return new BlockRayTraceResult(true, location, direction, pos, false);
    }

    @Override
    public Type func_216346_c() { return miss ? Type.MISS : Type.BLOCK; }

    public BlockPos func_216350_a() { return pos; }

    public Direction func_216354_b() { return direction; }
}
