// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.entity.CreatureEntity;
import net.minecraft.util.math.BlockPos;

/** Every few seconds walks to a random dry spot up to 10 blocks away. */
public class WaterAvoidingRandomWalkingGoal extends Goal {
    protected final CreatureEntity mob;
    protected final double speedModifier;
    private double wantedX, wantedY, wantedZ;

    public WaterAvoidingRandomWalkingGoal(CreatureEntity mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        func_220684_a(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean func_75250_a() {
        if (mob.field_70146_Z.nextInt(120) != 0) return false;
        for (int attempt = 0; attempt < 10; attempt++) {
            // Spots keep the mob's own height and pass only a liquid check there. Vanilla searches
            // up to seven blocks up or down for a usable land position.
            double x = mob.func_226277_ct_() + mob.field_70146_Z.nextInt(21) - 10;
            double z = mob.func_226281_cx_() + mob.field_70146_Z.nextInt(21) - 10;
            BlockPos pos = new BlockPos((int) Math.floor(x), (int) Math.floor(mob.func_226278_cu_()), (int) Math.floor(z));
            if (mob.field_70170_p.func_180495_p(pos).func_185904_a().func_76224_d()) continue;
            wantedX = x;
            wantedY = mob.func_226278_cu_();
            wantedZ = z;
            return true;
        }
        return false;
    }

    @Override
    public boolean func_75253_b() { return !mob.func_70661_as().func_75500_f(); }

    @Override
    public void func_75249_e() { mob.func_70661_as().func_75492_a(wantedX, wantedY, wantedZ, speedModifier); }

    @Override
    public void func_75251_c() { mob.func_70661_as().func_75499_g(); }
}
