// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.entity.MobEntity;

/** Now and then looks in a random direction for 1-2 seconds. */
public class LookRandomlyGoal extends Goal {
    private final MobEntity mob;
    private double relX, relZ;
    private int lookTime;

    public LookRandomlyGoal(MobEntity mob) {
        this.mob = mob;
        func_220684_a(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean func_75250_a() { return mob.field_70146_Z.nextFloat() < 0.02F; }

    @Override
    public boolean func_75253_b() { return lookTime >= 0; }

    @Override
    public void func_75249_e() {
        double angle = Math.PI * 2.0 * mob.field_70146_Z.nextDouble();
        relX = Math.cos(angle);
        relZ = Math.sin(angle);
        lookTime = 20 + mob.field_70146_Z.nextInt(20);
    }

    @Override
    public void func_75246_d() {
        lookTime--;
        mob.func_70671_ap().func_75650_a(mob.func_226277_ct_() + relX, mob.func_226280_cw_(), mob.func_226281_cx_() + relZ, 10.0F, 40.0F);
    }
}
