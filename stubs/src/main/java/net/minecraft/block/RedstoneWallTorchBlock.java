// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.block;

import net.minecraft.state.BooleanProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;

/**
 * Minecraft's RedstoneWallTorchBlock extends RedstoneTorchBlock; this one extends WallTorchBlock
 * instead.
 */
public class RedstoneWallTorchBlock extends WallTorchBlock {
    public static final BooleanProperty LIT = BlockStateProperties.field_208190_q;

    public RedstoneWallTorchBlock(AbstractBlock.Properties properties) {
        super(properties);
        func_180632_j(func_176223_P().func_206870_a(LIT, true));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(HorizontalBlock.FACING, LIT);
    }
}
