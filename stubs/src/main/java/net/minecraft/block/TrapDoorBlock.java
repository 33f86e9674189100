// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.world.World;

public class TrapDoorBlock extends HorizontalBlock {
    /** OPEN */
    public static final BooleanProperty field_176283_b = BlockStateProperties.OPEN;

    public TrapDoorBlock(AbstractBlock.Properties properties) {
        super(properties);
        func_180632_j(func_176223_P().func_206870_a(field_176283_b, false));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        // Only facing and open are stored here, while Minecraft's trapdoor also has half, powered
        // and waterlogged states.
        builder.func_206894_a(FACING, field_176283_b);
    }

    @Override
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand,
            BlockRayTraceResult hit) {
        if (material == Material.METAL) return ActionResultType.PASS;
        boolean open = !state.func_177229_b(field_176283_b);
        world.func_180501_a(pos, state.func_206870_a(field_176283_b, open), 2);
        world.playBlockSound(pos, open ? "minecraft:block.wooden_trapdoor.open" : "minecraft:block.wooden_trapdoor.close");
        return ActionResultType.SUCCESS;
    }
}
