// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.block;

import javax.annotation.Nullable;

import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BedPart;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.world.World;

/** Two parts: the foot where it was placed and the head one block toward FACING. */
public class BedBlock extends HorizontalBlock {
    public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;
    public static final BooleanProperty OCCUPIED = BlockStateProperties.OCCUPIED;

    public BedBlock(AbstractBlock.Properties properties) {
        super(properties);
        func_180632_j(func_176223_P().func_206870_a(PART, BedPart.FOOT).func_206870_a(OCCUPIED, false));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(FACING, PART, OCCUPIED);
    }

    private static BlockPos otherPart(BlockPos pos, BlockState state) {
        Direction facing = state.func_177229_b(FACING);
        return state.func_177229_b(PART) == BedPart.FOOT ? pos.func_177972_a(facing) : pos.func_177972_a(facing.func_176734_d());
    }

    @Override
    public void func_180633_a(World world, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        if (state.func_177229_b(PART) == BedPart.FOOT) {
            world.func_180501_a(otherPart(pos, state), state.func_206870_a(PART, BedPart.HEAD), 3);
        }
    }

    /** use: lie down (at night or in a thunderstorm; the player refuses otherwise). */
    @Override
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand,
            BlockRayTraceResult hit) {
        if (world.field_72995_K || !(player instanceof ServerPlayerEntity)) return ActionResultType.CONSUME;
        // Unlike Minecraft, this stub neither checks OCCUPIED nor makes the bed explode where beds
        // cannot set spawn, and it goes straight to startSleepInBed.
        BlockPos head = state.func_177229_b(PART) == BedPart.HEAD ? pos : otherPart(pos, state);
        ((ServerPlayerEntity) player).startSleepInBed(head);
        return ActionResultType.SUCCESS;
    }

    @Override
    public void onStateReplaced(World world, BlockPos pos, BlockState oldState, BlockState newState) {
        if (newState.func_177230_c() == this) return;
        // Minecraft clears the other half through updateShape and playerWillDestroy, not through a
        // hook like this one.
        BlockPos other = otherPart(pos, oldState);
        BlockState otherState = world.func_180495_p(other);
        if (otherState.func_177230_c() == this && otherState.func_177229_b(PART) != oldState.func_177229_b(PART)) {
            world.func_180501_a(other, Blocks.field_150350_a.func_176223_P(), 3 | 16);
        }
    }
}
