// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.block;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorldReader;

/** Stands on the block below. */
public class TorchBlock extends Block {
    public TorchBlock(AbstractBlock.Properties properties) { super(properties); }

    @Override
    public boolean canSurvive(BlockState state, IWorldReader world, BlockPos pos) {
        BlockPos below = pos.func_177977_b();
        BlockState support = world.func_180495_p(below);
        return support.func_185904_a().func_76220_a() && !support.func_185904_a().func_76224_d();
    }
}
