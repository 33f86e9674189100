// Stand-in for Minecraft 1.16.5 (not the real code): base of the target goals.
package net.minecraft.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.player.PlayerEntity;

public abstract class TargetGoal extends Goal {
    protected final MobEntity mob;
    /**
     * Stored but never read in this stub. Vanilla uses it to check line of sight and drops a
     * target left unseen too long.
     */
    protected final boolean mustSee;
    protected LivingEntity targetMob;

    protected TargetGoal(MobEntity mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
        func_220684_a(EnumSet.of(Flag.TARGET));
    }

    protected double getFollowDistance() {
        return mob.getAttribute(Attributes.field_233819_b_) == null ? 16.0 : mob.func_233637_b_(Attributes.field_233819_b_);
    }

    protected static boolean canAttack(LivingEntity target) {
        if (target == null || !target.func_70089_S()) return false;
        if (target instanceof PlayerEntity) {
            PlayerEntity p = (PlayerEntity) target;
            if (p.func_184812_l_() || p.func_175149_v()) return false;
        }
        return !target.func_190530_aW();
    }

    @Override
    public boolean func_75253_b() {
        LivingEntity target = mob.func_70638_az();
        if (target == null) target = targetMob;
        if (!canAttack(target)) return false;
        double range = getFollowDistance();
        if (mob.func_70068_e(target) > range * range) return false;
        mob.func_70624_b(target);
        return true;
    }

    @Override
    public void func_75251_c() {
        mob.func_70624_b(null);
        targetMob = null;
    }
}
