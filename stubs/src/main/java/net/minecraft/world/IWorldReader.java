// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.world;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.gen.Heightmap;

public interface IWorldReader extends IBlockReader {
    /** isClientSide */
    boolean func_201670_d();

    /** getHeight: the first y above the highest block of that heightmap kind in column x z. */
    int func_201676_a(Heightmap.Type type, int x, int z);

    /** isEmptyBlock */
    boolean func_175623_d(BlockPos pos);
}
