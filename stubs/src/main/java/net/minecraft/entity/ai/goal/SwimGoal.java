// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.entity.MobEntity;

/** Keeps the mob's head above water or lava by jumping. */
public class SwimGoal extends Goal {
    private final MobEntity mob;

    public SwimGoal(MobEntity mob) {
        this.mob = mob;
        func_220684_a(EnumSet.of(Flag.JUMP));
    }

    /**
     * Unlike Minecraft, any water counts here, not only water deep enough.
     */
    @Override
    public boolean func_75250_a() { return mob.func_70090_H() || mob.func_180799_ab(); }

    @Override
    public void func_75246_d() {
        if (mob.field_70146_Z.nextFloat() < 0.8F) mob.setJumping(true);
    }

    @Override
    public void func_75251_c() { mob.setJumping(false); }
}
