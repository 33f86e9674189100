/*
 * Places blocks around a fixed center in a server world to build ring-shaped structures. Every
 * offset helper turns (dx, dy, dz) into an absolute position through pos. All helpers except
 * forceSet and air write through safeSet, which leaves any position holding a tile entity
 * untouched. The shape helpers build on one another, and the static surface method picks a ground
 * height at which to put such a center.
 */
package com.draremex.structure;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.block.RedstoneLampBlock;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.gen.Heightmap;
import net.minecraft.world.server.ServerWorld;

public final class StructureBuilder {
    private final ServerWorld world;
    private final BlockPos center;

    public StructureBuilder(ServerWorld world, BlockPos center) {
        this.world = world;
        this.center = center;
    }

    /**
     * Offsets are relative to center, so dy = 0 is the floor layer that discFloor writes.
     */
    public BlockPos pos(int dx, int dy, int dz) {
        return center.func_177982_a(dx, dy, dz);
    }

    public void set(int dx, int dy, int dz, Block block) {
        set(dx, dy, dz, block.func_176223_P());
    }

    public void set(int dx, int dy, int dz, BlockState state) {
        safeSet(pos(dx, dy, dz), state);
    }

    /**
     * Uses the same update flags as safeSet but skips the tile-entity check, so it can overwrite
     * blocks that set would refuse.
     */
    public void forceSet(int dx, int dy, int dz, BlockState state) {
        world.func_180501_a(pos(dx, dy, dz), state, 3);
    }

    public void air(int dx, int dy, int dz) {
        BlockPos target = pos(dx, dy, dz);
        if (world.func_175625_s(target) == null) {
            world.func_180501_a(target, Blocks.field_150350_a.func_176223_P(), 3);
        }
    }

    /**
     * Clears an inclusive box: rx = 2, rz = 1, fromY = 1, toY = 3 visits 5 × 3 × 3 = 45 positions,
     * and fromY above toY clears nothing.
     */
    public void clearBox(int rx, int fromY, int toY, int rz) {
        for (int dx = -rx; dx <= rx; dx++) {
            for (int dz = -rz; dz <= rz; dz++) {
                for (int dy = fromY; dy <= toY; dy++) {
                    air(dx, dy, dz);
                }
            }
        }
    }

    public void discFloor(int radius, BlockState inner, BlockState edge, BlockState glyph) {
        // Squared distances avoid square roots. With radius 5, r2 = 25 and edge2 = 16, so (3, 4)
        // with d2 = 25 gets edge while (2, 3) with d2 = 13 gets inner.
        int r2 = radius * radius;
        int edge2 = (radius - 1) * (radius - 1);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int d2 = dx * dx + dz * dz;
                if (d2 <= r2) {
                    BlockState state = d2 >= edge2 ? edge : inner;
                    // The axes, both diagonals and cells within squared distance 4 take glyph even
                    // in the edge band. Any other cell whose noise value is 0 becomes a fixed
                    // block instead.
                    if (dx == 0 || dz == 0 || Math.abs(dx) == Math.abs(dz) || d2 <= 4) {
                        state = glyph;
                    } else if (noise(dx, dz) == 0) {
                        state = Blocks.field_235412_nv_.func_176223_P();
                    }
                    set(dx, 0, dz, state);
                }
            }
        }
    }

    public void ring(int radius, int y, BlockState state) {
        // Fills the band between (radius - 1)² and radius², both inclusive. Radius 3 covers d2
        // from 4 to 9, so (2, 0), (2, 2) and (3, 0) are set but (1, 1) is not.
        int outer = radius * radius;
        int inner = (radius - 1) * (radius - 1);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int d2 = dx * dx + dz * dz;
                if (d2 <= outer && d2 >= inner) {
                    set(dx, y, dz, state);
                }
            }
        }
    }

    public void pillar(int dx, int dz, int height, BlockState shaft, BlockState cap) {
        // Starts at dy = 1, above the floor layer, and only the top block gets cap; height 1 gives
        // a lone cap and height 0 places nothing.
        for (int dy = 1; dy <= height; dy++) {
            set(dx, dy, dz, dy == height ? cap : shaft);
        }
    }

    public void brokenPillar(int dx, int dz, int height, int missingTop, BlockState shaft, BlockState cap) {
        // The result is never shorter than one block: height 6 with missingTop 10 gives max(1, -4)
        // = 1, a single cap.
        int actualHeight = Math.max(1, height - missingTop);
        pillar(dx, dz, actualHeight, shaft, cap);
    }

    public void archX(int x, int z, int halfWidth, int height, BlockState state) {
        for (int i = -halfWidth; i <= halfWidth; i++) {
            // The inner lintel blocks sit one higher than its ends. With halfWidth 2 and height 4,
            // x ± 2 are set at y 4 and x - 1 to x + 1 at y 5; the legs below share those end
            // blocks.
            int rise = Math.abs(i) == halfWidth ? 0 : 1;
            set(x + i, height + rise, z, state);
        }
        for (int dy = 1; dy <= height; dy++) {
            set(x - halfWidth, dy, z, state);
            set(x + halfWidth, dy, z, state);
        }
    }

    public void archZ(int x, int z, int halfWidth, int height, BlockState state) {
        for (int i = -halfWidth; i <= halfWidth; i++) {
            int rise = Math.abs(i) == halfWidth ? 0 : 1;
            set(x, height + rise, z + i, state);
        }
        for (int dy = 1; dy <= height; dy++) {
            set(x, dy, z - halfWidth, state);
            set(x, dy, z + halfWidth, state);
        }
    }

    public void redLamp(int dx, int dy, int dz) {
        set(dx, dy, dz, Blocks.field_150379_bu.func_176223_P().func_206870_a(RedstoneLampBlock.field_196502_a, true));
    }

    /**
     * Returns false without writing when a tile entity occupies the position; otherwise returns
     * the world's own write result.
     */
    public boolean safeSet(BlockPos target, BlockState state) {
        if (world.func_175625_s(target) != null) {
            return false;
        }
        return world.func_180501_a(target, state, 3);
    }

    public static BlockPos surface(ServerWorld world, BlockPos target, int maxStructureHeight) {
        // Starts one below the heightmap top, ignoring leaves, and falls back to 64 under 8. It is
        // then capped so maxStructureHeight blocks still fit below the height limit: heightmap 70,
        // limit 256 and max 30 give min(69, 226) = 69.
        int y = world.func_201676_a(Heightmap.Type.MOTION_BLOCKING_NO_LEAVES, target.func_177958_n(), target.func_177952_p()) - 1;
        if (y < 8) {
            y = 64;
        }
        y = Math.min(y, world.func_217301_I() - maxStructureHeight);

        BlockPos.Mutable pos = new BlockPos.Mutable(target.func_177958_n(), y, target.func_177952_p());
        // Scans down, stopping above y 8, for the first block that is not air, water or lava. The
        // mutable cursor is copied to an immutable position before it is returned.
        for (int scanY = y; scanY > 8; scanY--) {
            pos.func_181079_c(target.func_177958_n(), scanY, target.func_177952_p());
            BlockState state = world.func_180495_p(pos);
            if (!state.isAir(world, pos)
                    && state.func_177230_c() != Blocks.field_150355_j
                    && state.func_177230_c() != Blocks.field_150353_l) {
                return pos.func_185334_h();
            }
        }
        return new BlockPos(target.func_177958_n(), y, target.func_177952_p());
    }

    private static int noise(int dx, int dz) {
        // Math.abs comes before %, so the result is 0 to 10; (1, 2) gives 25725 % 11 = 7.
        return Math.abs(dx * 7349 + dz * 9151 + dx * dz * 37) % 11;
    }
}
