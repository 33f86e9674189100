// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.ai.goal;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.player.PlayerEntity;

/** Now and then looks at the nearest entity of a class within a distance, for 2-4 seconds. */
public class LookAtGoal extends Goal {
    protected final MobEntity mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected final float probability;
    protected Entity lookAt;
    private int lookTime;

    public LookAtGoal(MobEntity mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this(mob, lookAtType, lookDistance, 0.02F);
    }

    public LookAtGoal(MobEntity mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.probability = probability;
        func_220684_a(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean func_75250_a() {
        if (mob.field_70146_Z.nextFloat() >= probability) return false;
        if (mob.func_70638_az() != null) lookAt = mob.func_70638_az();
        else lookAt = nearest();
        return lookAt != null;
    }

    private Entity nearest() {
        // The box grows by the look distance on every axis; Minecraft's grows only 3 blocks up and
        // down, so this also finds entities far above or below.
        List<? extends LivingEntity> list = mob.field_70170_p.func_217357_a(lookAtType, mob.func_174813_aQ().func_186662_g(lookDistance));
        Entity best = null;
        double bestDist = lookDistance * lookDistance;
        for (LivingEntity e : list) {
            if (e == mob || !e.func_70089_S()) continue;
            if (e instanceof PlayerEntity && ((PlayerEntity) e).func_175149_v()) continue;
            double d = mob.func_70068_e(e);
            if (d <= bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    @Override
    public boolean func_75253_b() {
        if (lookAt == null || !lookAt.func_70089_S()) return false;
        if (mob.func_70068_e(lookAt) > lookDistance * lookDistance) return false;
        return lookTime > 0;
    }

    @Override
    public void func_75249_e() { lookTime = 40 + mob.field_70146_Z.nextInt(40); }

    @Override
    public void func_75251_c() { lookAt = null; }

    @Override
    public void func_75246_d() {
        mob.func_70671_ap().func_75651_a(lookAt, 10.0F, 40.0F);
        lookTime--;
    }
}
