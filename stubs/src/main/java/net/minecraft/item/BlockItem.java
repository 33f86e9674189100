// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Places its block against the clicked face (or into the clicked block when that is replaceable). */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    @Override
    public ActionResultType func_195939_a(ItemUseContext context) {
        World world = context.func_195991_k();
        BlockPos clicked = context.func_195995_a();
        BlockPos pos = world.func_180495_p(clicked).func_185904_a().func_76222_j()
                ? clicked : clicked.func_177972_a(context.getClickedFace());
        if (!world.func_180495_p(pos).func_185904_a().func_76222_j()) return ActionResultType.FAIL;
        if (world.field_72995_K) return ActionResultType.SUCCESS;
        BlockState state = block.func_176223_P();
        PlayerEntity player = context.func_195999_j();
        ItemStack stack = context.func_195996_i();
        if (!world.func_180501_a(pos, state, 11)) return ActionResultType.FAIL;
        block.func_180633_a(world, pos, world.func_180495_p(pos), player, stack);
        if (player == null || !player.func_184812_l_()) stack.func_190918_g(1);
        return ActionResultType.SUCCESS;
    }
}
