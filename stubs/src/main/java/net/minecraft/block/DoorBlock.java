// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.block;

import javax.annotation.Nullable;

import net.minecraft.block.material.Material;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.world.IWorldReader;
import net.minecraft.world.World;

/** Two halves (lower + upper) that open and close together. */
public class DoorBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** OPEN */
    public static final BooleanProperty field_176519_b = BlockStateProperties.OPEN;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public DoorBlock(AbstractBlock.Properties properties) {
        super(properties);
        func_180632_j(func_176223_P().func_206870_a(FACING, Direction.NORTH).func_206870_a(field_176519_b, false)
                .func_206870_a(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        // The state holds only half, facing and open, while Minecraft's door also stores its hinge
        // side and powered flag.
        builder.func_206894_a(HALF, FACING, field_176519_b);
    }

    private static BlockPos otherHalf(BlockPos pos, BlockState state) {
        return state.func_177229_b(HALF) == DoubleBlockHalf.LOWER ? pos.func_177984_a() : pos.func_177977_b();
    }

    @Override
    public void func_180633_a(World world, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        if (state.func_177229_b(HALF) == DoubleBlockHalf.LOWER) {
            world.func_180501_a(pos.func_177984_a(), state.func_206870_a(HALF, DoubleBlockHalf.UPPER), 3);
        }
    }

    @Override
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand,
            BlockRayTraceResult hit) {
        if (material == Material.METAL) return ActionResultType.PASS;
        boolean open = !state.func_177229_b(field_176519_b);
        world.func_180501_a(pos, state.func_206870_a(field_176519_b, open), 10);
        // The wooden door sound is played by name here, where Minecraft fires a world event for
        // it.
        world.playBlockSound(pos, open ? "minecraft:block.wooden_door.open" : "minecraft:block.wooden_door.close");
        return ActionResultType.SUCCESS;
    }

    @Override
    public boolean canSurvive(BlockState state, IWorldReader world, BlockPos pos) {
        if (state.func_177229_b(HALF) == DoubleBlockHalf.UPPER) {
            return world.func_180495_p(pos.func_177977_b()).func_177230_c() == this;
        }
        // A lower half stays if the block under it has a solid material, while Minecraft asks
        // whether that block's top face is sturdy.
        return world.func_180495_p(pos.func_177977_b()).func_185904_a().func_76220_a();
    }

    @Override
    public void onStateReplaced(World world, BlockPos pos, BlockState oldState, BlockState newState) {
        BlockPos other = otherHalf(pos, oldState);
        BlockState otherState = world.func_180495_p(other);
        if (otherState.func_177230_c() != this || otherState.func_177229_b(HALF) == oldState.func_177229_b(HALF)) return;
        if (newState.func_177230_c() != this) {
            world.func_180501_a(other, Blocks.field_150350_a.func_176223_P(), 3 | 16);
        } else {
            BlockState synced = otherState.func_206870_a(field_176519_b, newState.func_177229_b(field_176519_b))
                    .func_206870_a(FACING, newState.func_177229_b(FACING));
            if (synced != otherState) world.func_180501_a(other, synced, 2 | 16);
        }
    }
}
