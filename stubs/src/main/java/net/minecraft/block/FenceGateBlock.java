// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.block;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.world.World;

public class FenceGateBlock extends HorizontalBlock {
    /** OPEN */
    public static final BooleanProperty field_176466_a = BlockStateProperties.OPEN;

    public FenceGateBlock(AbstractBlock.Properties properties) {
        super(properties);
        func_180632_j(func_176223_P().func_206870_a(field_176466_a, false));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(FACING, field_176466_a);
    }

    @Override
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand,
            BlockRayTraceResult hit) {
        // Opening never turns the gate toward the player here, unlike Minecraft, which flips
        // FACING when the player stands on the other side.
        boolean open = !state.func_177229_b(field_176466_a);
        world.func_180501_a(pos, state.func_206870_a(field_176466_a, open), 10);
        world.playBlockSound(pos, open ? "minecraft:block.fence_gate.open" : "minecraft:block.fence_gate.close");
        return ActionResultType.SUCCESS;
    }
}
