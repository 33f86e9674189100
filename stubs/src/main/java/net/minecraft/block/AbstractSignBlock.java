// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.block;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorldReader;

public abstract class AbstractSignBlock extends Block {
    protected AbstractSignBlock(AbstractBlock.Properties properties) { super(properties); }

    @Override
    public boolean canSurvive(BlockState state, IWorldReader world, BlockPos pos) {
        return world.func_180495_p(pos.func_177977_b()).func_185904_a().func_76220_a();
    }
}
