// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity;

import net.minecraft.entity.ai.controller.LookController;
import net.minecraft.entity.ai.controller.MovementController;
import net.minecraft.entity.ai.goal.GoalSelector;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.pathfinding.GroundPathNavigator;
import net.minecraft.pathfinding.PathNavigator;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.World;

public abstract class MobEntity extends LivingEntity {
    public final GoalSelector field_70714_bg;
    public final GoalSelector field_70715_bh;
    public MovementController field_70765_h;
    protected LookController lookControl;
    protected PathNavigator navigation;
    public int field_70728_aV;
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;
    public int ambientSoundTime;

    protected MobEntity(EntityType<? extends MobEntity> type, World world) {
        super(type, world);
        this.field_70714_bg = new GoalSelector();
        this.field_70715_bh = new GoalSelector();
        this.field_70765_h = new MovementController(this);
        this.lookControl = new LookController(this);
        this.navigation = func_175447_b(world);
        if (world != null && !world.field_72995_K) func_184651_r();
    }

    protected void func_184651_r() {}

    protected PathNavigator func_175447_b(World world) { return new GroundPathNavigator(this, world); }

    public PathNavigator func_70661_as() { return navigation; }
    public MovementController func_70605_aq() { return field_70765_h; }
    public LookController func_70671_ap() { return lookControl; }

    public LivingEntity func_70638_az() { return target; }
    public void func_70624_b(LivingEntity target) { this.target = target; }

    public void func_94061_f(boolean noAi) { this.noAi = noAi; }

    public void func_110163_bv() { this.persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }

    public boolean func_213397_c(double distanceToClosestPlayer) { return true; }
    public boolean func_184652_a(PlayerEntity player) { return true; }

    protected ActionResultType func_230254_b_(PlayerEntity player, Hand hand) { return ActionResultType.PASS; }

    protected SoundEvent func_184639_G() { return null; }
    public int func_70627_aG() { return 80; }

    @Override
    public boolean func_70652_k(Entity target) {
        // Only this attribute's value is dealt, whereas vanilla also adds enchantment damage,
        // knockback and fire aspect.
        float damage = (float) func_233637_b_(net.minecraft.entity.ai.attributes.Attributes.field_233823_f_);
        return target.func_70097_a(net.minecraft.util.DamageSource.func_76358_a(this), damage);
    }

    @Override
    protected net.minecraft.entity.ai.attributes.AttributeModifierMap defaultAttributes() {
        return createMobAttributes().func_233813_a_();
    }

    public static net.minecraft.entity.ai.attributes.AttributeModifierMap.MutableAttribute createMobAttributes() {
        return LivingEntity.createLivingAttributes()
                .func_233815_a_(net.minecraft.entity.ai.attributes.Attributes.field_233819_b_, 16.0)
                .add(net.minecraft.entity.ai.attributes.Attributes.field_233823_f_);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (!field_70170_p.field_72995_K && func_70089_S() && !isSilent() && !noAi) {
            if (field_70146_Z.nextInt(1000) < ambientSoundTime++) {
                ambientSoundTime = -func_70627_aG();
                SoundEvent sound = func_184639_G();
                if (sound != null) {
                    // Fixed hostile category and pitch 1, where vanilla uses the mob's own sound
                    // source and a randomised pitch.
                    field_70170_p.func_184148_a(null, func_226277_ct_(), func_226278_cu_(), func_226281_cx_(), sound,
                            SoundCategory.HOSTILE, func_70599_aP(), 1.0F);
                }
            }
        }
    }

    /** Mobs that catch fire in daylight (zombies) say so. */
    protected boolean isSunSensitive() { return false; }

    @Override
    public void func_70636_d() {
        if (isSunSensitive() && func_70089_S() && !field_70170_p.field_72995_K && field_70170_p.func_72935_r()
                && field_70170_p.func_226660_f_(func_233580_cy_()) && !func_70090_H()) {
            // Sets fire on every tick these checks pass. Vanilla also needs bright light and a
            // random roll, and a helmet takes the hit instead.
            func_70015_d(8);
        }
        if (noAi) {
            zza = 0.0F;
            jumping = false;
            return;
        }
        super.func_70636_d();
    }

    /** Targets, goals, path, own step, then the move and look controllers. */
    @Override
    protected void serverAiStep() {
        jumping = false;
        field_70715_bh.tick();
        field_70714_bg.tick();
        navigation.tick();
        func_70619_bc();
        field_70765_h.func_75641_c();
        lookControl.tick();
        if (target != null && (!target.func_70089_S() || target.removed)) target = null;
    }

    protected void func_70619_bc() {}
}
