// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.block;

import net.minecraft.state.StateContainer;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorldReader;

/** Hangs on the block behind it (opposite of FACING). */
public class WallTorchBlock extends TorchBlock {
    public WallTorchBlock(AbstractBlock.Properties properties) {
        super(properties);
        func_180632_j(func_176223_P().func_206870_a(HorizontalBlock.FACING, Direction.NORTH));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(HorizontalBlock.FACING);
    }

    @Override
    public boolean canSurvive(BlockState state, IWorldReader world, BlockPos pos) {
        BlockPos behind = pos.func_177972_a(state.func_177229_b(HorizontalBlock.FACING).func_176734_d());
        return world.func_180495_p(behind).func_200015_d(world, behind);
    }
}
