/*
 * A contact-damage flyer whose motion comes from DriftMoveControl: each goal only sets a wanted
 * position, and the controller pushes velocity toward it every tick until the soul is close enough
 * to switch to waiting. DriftTowardTargetGoal and RandomDriftGoal both claim the MOVE flag, so the
 * lower-numbered target drift wins when both could start. The server-side step counts down
 * contactCooldown, applies the daylight burn and hits the target on touch. spawnAt is the helper
 * for placing a soul with a preset target, and the boundAnchor flag is written to and read back
 * from NBT under "BoundAnchor".
 */
package com.draremex.entity;

import com.draremex.registry.ModEntities;
import com.draremex.registry.ModSounds;

import java.util.EnumSet;

import net.minecraft.block.BlockState;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.controller.MovementController;
import net.minecraft.entity.ai.goal.Goal;
import net.minecraft.entity.ai.goal.LookRandomlyGoal;
import net.minecraft.entity.ai.goal.NearestAttackableTargetGoal;
import net.minecraft.entity.monster.MonsterEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.pathfinding.FlyingPathNavigator;
import net.minecraft.pathfinding.PathNavigator;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import net.minecraft.util.DamageSource;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.RegistryObject;

/**
 * Small floating soul spirit. Drifts toward its target and deals contact damage;
 * burns in daylight unless it is bound as an anchor.
 */
public class LostSoulEntity extends MonsterEntity {
    /**
     * Ticks left before the next contact hit can land; 0 means ready, and it is set to 24 only
     * after a hit succeeds.
     */
    private int contactCooldown;
    /**
     * When true the daylight-burn branch is skipped; it is saved and loaded with the entity, so it
     * survives a reload.
     */
    private boolean boundAnchor;

    public LostSoulEntity(EntityType<? extends MonsterEntity> type, World world) {
        super(type, world);
        // Replaces the default movement controller so the wanted positions set by the goals below
        // are followed by direct velocity changes rather than walking.
        this.field_70765_h = new DriftMoveControl(this);
        this.field_70158_ak = true;
        this.field_70728_aV = 1;
        this.func_189654_d(true);
    }

    public static AttributeModifierMap.MutableAttribute createAttributes() {
        return MonsterEntity.func_234295_eP_()
                .func_233815_a_(Attributes.field_233818_a_, 8.0)
                .func_233815_a_(Attributes.field_233821_d_, 0.24)
                .func_233815_a_(Attributes.field_233823_f_, 2.0)
                .func_233815_a_(Attributes.field_233819_b_, 40.0)
                .func_233815_a_(Attributes.field_233820_c_, 0.6);
    }

    @Override
    protected void func_184651_r() {
        this.field_70714_bg.func_75776_a(2, new DriftTowardTargetGoal());
        this.field_70714_bg.func_75776_a(7, new RandomDriftGoal());
        this.field_70714_bg.func_75776_a(9, new LookRandomlyGoal(this));
        this.field_70715_bh.func_75776_a(1, new NearestAttackableTargetGoal<PlayerEntity>(this, PlayerEntity.class, true));
    }

    @Override
    protected PathNavigator func_175447_b(World world) {
        FlyingPathNavigator nav = new FlyingPathNavigator(this, world);
        nav.func_192879_a(false);
        nav.func_212239_d(true);
        return nav;
    }

    @Override
    public boolean func_225503_b_(float distance, float multiplier) {
        return false;
    }

    @Override
    protected void func_184231_a(double y, boolean onGround, BlockState state, BlockPos pos) {
        // floats
    }

    @Override
    public boolean func_70104_M() {
        return false;
    }

    /**
     * The base step runs first, then the cooldown countdown, so a cooldown of 24 allows the next
     * hit 24 calls later.
     */
    @Override
    protected void func_70619_bc() {
        super.func_70619_bc();
        if (this.contactCooldown > 0) this.contactCooldown--;

        // The modulo check limits the burn to ticks that are multiples of 20, so 3 damage lands at
        // most once a second while every other condition holds.
        if (!this.boundAnchor && this.field_70170_p.func_72935_r() && this.field_70170_p.func_226660_f_(this.func_233580_cy_()) && this.field_70173_aa % 20 == 0 && !this.func_190530_aW()) {
            this.func_70097_a(DamageSource.field_76370_b, 3.0F);
            this.field_70170_p.func_195594_a(ParticleTypes.field_197601_L, this.func_226277_ct_(), this.func_226278_cu_() + 0.8, this.func_226281_cx_(), 0.0, 0.04, 0.0);
        }

        LivingEntity target = this.func_70638_az();
        // 5.76 is 2.4 squared; it is compared against the same squared-distance call the herald
        // stores as distSq, so contact reaches about 2.4 blocks.
        if (target != null && this.contactCooldown == 0 && this.func_70068_e(target) < 5.76) {
            // The cooldown, slowness-style effect and sound only follow when the damage call
            // returns true, so a rejected hit is retried on the next step.
            if (target.func_70097_a(DamageSource.func_76358_a(this), (float) this.func_233637_b_(Attributes.field_233823_f_))) {
                this.contactCooldown = 24;
                if (target instanceof LivingEntity) target.func_195064_c(new EffectInstance(Effects.field_76421_d, 40, 0, false, false));
                this.field_70170_p.func_184148_a(null, this.func_226277_ct_(), this.func_226278_cu_(), this.func_226281_cx_(), sound(ModSounds.LOST_SOUL_HURT, "lost_soul_hurt"), SoundCategory.HOSTILE, 0.7F, 1.0F);
            }
        }
    }

    @Override
    public void func_70636_d() {
        // Particles are spawned only on the client side, spread ±0.3 horizontally and 0 to 1.6
        // upward from the feet, before the base logic runs.
        if (this.field_70170_p.field_72995_K) this.field_70170_p.func_195594_a(ParticleTypes.field_239813_am_, this.func_226277_ct_() + (this.field_70146_Z.nextDouble() - 0.5) * 0.6, this.func_226278_cu_() + this.field_70146_Z.nextDouble() * 1.6, this.func_226281_cx_() + (this.field_70146_Z.nextDouble() - 0.5) * 0.6, 0.0, 0.0, 0.0);
        super.func_70636_d();
    }

    /**
     * Falls back to a built-in sound whenever ModSounds.safeGet yields null, so callers never
     * receive a null sound.
     */
    private SoundEvent sound(RegistryObject<SoundEvent> holder, String id) {
        SoundEvent s = ModSounds.safeGet(holder);
        return s != null ? s : SoundEvents.field_191264_hc;
    }

    @Override
    protected SoundEvent func_184639_G() {
        return sound(ModSounds.LOST_SOUL, "lost_soul");
    }

    @Override
    protected SoundEvent func_184601_bQ(DamageSource source) {
        return sound(ModSounds.LOST_SOUL_HURT, "lost_soul_hurt");
    }

    @Override
    protected SoundEvent func_184615_bR() {
        return sound(ModSounds.LOST_SOUL_HURT, "lost_soul_hurt");
    }

    @Override
    public float func_70599_aP() {
        return 0.5F;
    }

    @Override
    public int func_70627_aG() {
        return 160;
    }

    static class DriftMoveControl extends MovementController {
        DriftMoveControl(LostSoulEntity soul) {
            super(soul);
        }

        @Override
        public void func_75641_c() {
            // Only a MOVE_TO action is handled; in any other action the controller leaves velocity
            // alone, so the soul keeps drifting on its current motion.
            if (this.field_188491_h == MovementController.Action.MOVE_TO) {
                Vector3d delta = new Vector3d(this.field_75646_b - this.field_75648_a.func_226277_ct_(), this.field_75647_c - this.field_75648_a.func_226278_cu_(), this.field_75644_d - this.field_75648_a.func_226281_cx_());
                double dist = delta.func_72433_c();
                // Arrival is judged against 0.6 times the bounding-box size value; switching to
                // WAIT ends the move and halving velocity lets the soul coast to a stop instead of
                // overshooting.
                if (dist < this.field_75648_a.func_174813_aQ().func_72320_b() * 0.6) {
                    this.field_188491_h = MovementController.Action.WAIT;
                    this.field_75648_a.func_213317_d(this.field_75648_a.func_213322_ci().func_186678_a(0.5));
                } else {
                    // delta scaled by speed*0.045/dist has length speed*0.045, so with speed 1.0
                    // each tick adds 0.045 toward the goal; this branch runs only when dist is at
                    // least the arrival threshold.
                    this.field_75648_a.func_213317_d(this.field_75648_a.func_213322_ci().func_178787_e(delta.func_186678_a(this.field_75645_e * 0.045 / dist)));
                    Vector3d move = this.field_75648_a.func_213322_ci();
                    // Yaw comes from atan2(x, z) of the new velocity, converted from radians to
                    // degrees and negated, and the body yaw is copied so both face the direction
                    // of travel.
                    this.field_75648_a.field_70177_z = -(float) MathHelper.func_181159_b(move.field_72450_a, move.field_72449_c) * 57.295776F;
                    this.field_75648_a.field_70761_aq = this.field_75648_a.field_70177_z;
                }
            }
        }
    }

    class DriftTowardTargetGoal extends Goal {
        DriftTowardTargetGoal() {
            this.func_220684_a(EnumSet.of(Goal.Flag.MOVE));
        }

        /**
         * Starts only with a living target, no move already pending and a 1-in-4 roll, so
         * re-aiming after each arrival is staggered rather than immediate.
         */
        @Override
        public boolean func_75250_a() {
            LivingEntity target = LostSoulEntity.this.func_70638_az();
            return target != null && target.func_70089_S() && !LostSoulEntity.this.func_70605_aq().func_75640_a() && LostSoulEntity.this.field_70146_Z.nextInt(4) == 0;
        }

        @Override
        public boolean func_75253_b() {
            // Keeps running while the controller still has a wanted position; once the controller
            // switches to WAIT on arrival this fails and the goal can restart with a fresh offset.
            return LostSoulEntity.this.func_70605_aq().func_75640_a() && LostSoulEntity.this.func_70638_az() != null && LostSoulEntity.this.func_70638_az().func_70089_S();
        }

        @Override
        public void func_75249_e() {
            LivingEntity target = LostSoulEntity.this.func_70638_az();
            if (target != null) {
                // Aims at the target's eye position shifted up 0.2 and by up to ±1 on x and z,
                // e.g. a roll of 0.75 gives +0.5, so the soul circles around rather than stacking
                // on one point.
                Vector3d pos = target.func_174824_e(1.0F).func_72441_c((LostSoulEntity.this.field_70146_Z.nextDouble() - 0.5) * 2.0, 0.2, (LostSoulEntity.this.field_70146_Z.nextDouble() - 0.5) * 2.0);
                LostSoulEntity.this.func_70605_aq().func_75642_a(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c, 1.0);
            }
        }
    }

    class RandomDriftGoal extends Goal {
        RandomDriftGoal() {
            this.func_220684_a(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean func_75250_a() {
            // A 1-in-12 roll while nothing is pending; since the goal never continues, each start
            // only issues one wander point for the controller to follow.
            return !LostSoulEntity.this.func_70605_aq().func_75640_a() && LostSoulEntity.this.field_70146_Z.nextInt(12) == 0;
        }

        @Override
        public boolean func_75253_b() {
            return false;
        }

        @Override
        public void func_75249_e() {
            // x and z vary by up to ±4, and y by (r - 0.3) * 4, which spans -1.2 to just under
            // 2.8, so wandering leans upward.
            Vector3d wander = new Vector3d(
                    LostSoulEntity.this.func_226277_ct_() + (LostSoulEntity.this.field_70146_Z.nextDouble() - 0.5) * 8.0,
                    LostSoulEntity.this.func_226278_cu_() + (LostSoulEntity.this.field_70146_Z.nextDouble() - 0.3) * 4.0,
                    LostSoulEntity.this.func_226281_cx_() + (LostSoulEntity.this.field_70146_Z.nextDouble() - 0.5) * 8.0);
            LostSoulEntity.this.func_70605_aq().func_75642_a(wander.field_72450_a, wander.field_72448_b, wander.field_72449_c, 0.7);
        }
    }

    /**
     * Returns false only when creation yields null; otherwise the soul is centred on the block,
     * raised 1.5, given a random yaw and target, added to the world, and true is returned.
     */
    public static boolean spawnAt(ServerWorld world, BlockPos pos, ServerPlayerEntity target) {
        LostSoulEntity soul = ModEntities.LOST_SOUL.get().func_200721_a(world);
        if (soul == null) return false;
        soul.func_70012_b(pos.func_177958_n() + 0.5, pos.func_177956_o() + 1.5, pos.func_177952_p() + 0.5, world.field_73012_v.nextFloat() * 360.0F, 0.0F);
        soul.func_110163_bv();
        if (target != null) soul.func_70624_b(target);
        world.func_217376_c(soul);
        return true;
    }

    public void setBoundAnchor(boolean bound) {
        this.boundAnchor = bound;
    }
    public boolean isBoundAnchor() { return boundAnchor; }

    @Override
    public void func_213281_b(CompoundNBT nbt) {
        super.func_213281_b(nbt);
        nbt.func_74757_a("BoundAnchor", this.boundAnchor);
    }

    @Override
    public void func_70037_a(CompoundNBT nbt) {
        super.func_70037_a(nbt);
        // A save without the key reads back false, so such souls are unbound and burn in daylight.
        this.boundAnchor = nbt.func_74767_n("BoundAnchor");
    }
}
