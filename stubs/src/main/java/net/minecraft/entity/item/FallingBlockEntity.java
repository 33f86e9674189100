// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.item;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.MoverType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

/** A block in flight: falls and sets itself down where it lands (or is gone after 30 seconds). */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.field_150354_m.func_176223_P();
    public int field_145812_b;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, World world) {
        super(type, world);
    }

    public FallingBlockEntity(World world, double x, double y, double z, BlockState state) {
        this(EntityType.FALLING_BLOCK, world);
        this.blockState = state;
        func_70012_b(x, y, z, 0.0F, 0.0F);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_145812_b++ == 0) {
            BlockPos origin = func_233580_cy_();
            if (!field_70170_p.field_72995_K && field_70170_p.func_180495_p(origin) == blockState) {
                field_70170_p.func_217377_a(origin, false);
            }
        }
        Vector3d m = func_213322_ci();
        if (!isNoGravity()) func_213293_j(m.field_72450_a, m.field_72448_b - 0.04, m.field_72449_c);
        func_213315_a(MoverType.SELF, func_213322_ci());
        Vector3d after = func_213322_ci();
        func_213293_j(after.field_72450_a * 0.98, after.field_72448_b * 0.98, after.field_72449_c * 0.98);
        if (field_70170_p.field_72995_K) return;
        if (onGround) {
            BlockPos pos = func_233580_cy_();
            if (field_70170_p.func_180495_p(pos).func_185904_a().func_76222_j()) {
                field_70170_p.func_180501_a(pos, blockState, 3);
            }
            // When the landing spot cannot be replaced, the block is simply lost. Vanilla drops it
            // as an item when its drop flag is set, and does the same on timeout.
            func_70106_y();
        } else if (field_145812_b > 600 || func_226278_cu_() < 1.0) {
            func_70106_y();
        }
    }
}
