// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.ai.goal;

import java.util.List;

import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.MobEntity;

/** Every ten ticks or so targets the nearest attackable entity of a class within follow range. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;

    public NearestAttackableTargetGoal(MobEntity mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
    }

    @Override
    public boolean func_75250_a() {
        if (mob.field_70146_Z.nextInt(10) != 0) return false;
        double range = getFollowDistance();
        List<T> list = mob.field_70170_p.func_217357_a(targetType, mob.func_174813_aQ().func_186662_g(range));
        T best = null;
        double bestDist = range * range;
        for (T e : list) {
            if (e == mob || !canAttack(e)) continue;
            double d = mob.func_70068_e(e);
            if (d <= bestDist) {
                bestDist = d;
                best = e;
            }
        }
        targetMob = best;
        return best != null;
    }

    @Override
    public void func_75249_e() {
        mob.func_70624_b(targetMob);
    }
}
