// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.ai.goal;

import net.minecraft.entity.CreatureEntity;
import net.minecraft.entity.LivingEntity;

/** Targets whoever hurt the mob last. */
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnore;
    private int seenTimestamp;

    public HurtByTargetGoal(CreatureEntity mob, Class<?>... toIgnore) {
        super(mob, true);
        this.toIgnore = toIgnore;
    }

    @Override
    public boolean func_75250_a() {
        LivingEntity attacker = mob.getLastHurtByMob();
        if (attacker == null || mob.func_142015_aE() == seenTimestamp || !canAttack(attacker)) return false;
        for (Class<?> c : toIgnore) if (c.isInstance(attacker)) return false;
        return true;
    }

    @Override
    public void func_75249_e() {
        targetMob = mob.getLastHurtByMob();
        seenTimestamp = mob.func_142015_aE();
        mob.func_70624_b(targetMob);
    }
}
