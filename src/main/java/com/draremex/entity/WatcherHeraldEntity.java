/*
 * A boss-style hostile whose behaviour runs in its own server-side tick rather than in goals: it
 * faces and paths toward its target, fires small fireballs and throws falling blocks on two
 * independent randomised cooldowns. With no target it picks the nearest eligible player within 40
 * blocks. When it drops loot it spawns a WHISPERING_FOCUS item and a herald note, and if a server
 * player caused the death it reports the defeat to HeraldManager and messages that player. Both
 * cooldowns are stored in NBT so a reload does not reset them.
 */
package com.draremex.entity;

import com.draremex.registry.ModItems;
import com.draremex.registry.ModSounds;
import com.draremex.story.HeraldManager;
import com.draremex.story.StarterGuideBook;
import com.draremex.util.SoundUtil;

import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.goal.HurtByTargetGoal;
import net.minecraft.entity.ai.goal.LookAtGoal;
import net.minecraft.entity.ai.goal.NearestAttackableTargetGoal;
import net.minecraft.entity.ai.goal.WaterAvoidingRandomWalkingGoal;
import net.minecraft.entity.item.FallingBlockEntity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.monster.MonsterEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.entity.projectile.SmallFireballEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.DamageSource;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

public class WatcherHeraldEntity extends MonsterEntity {
    /**
     * Ticks until the next fireball; reset to 55 to 89 after each shot.
     */
    private int attackCooldown;
    /**
     * Ticks until the next block throw; reset to 120 to 199 after each throw.
     */
    private int blockThrowCooldown;

    public WatcherHeraldEntity(EntityType<? extends MonsterEntity> type, World world) {
        super(type, world);
        this.field_70728_aV = 25;
        this.func_110163_bv();
    }

    public static AttributeModifierMap.MutableAttribute createAttributes() {
        return MonsterEntity.func_234295_eP_()
                .func_233815_a_(Attributes.field_233818_a_, 120.0)
                .func_233815_a_(Attributes.field_233821_d_, 0.26)
                .func_233815_a_(Attributes.field_233823_f_, 8.0)
                .func_233815_a_(Attributes.field_233819_b_, 48.0)
                .func_233815_a_(Attributes.field_233820_c_, 0.65)
                .func_233815_a_(Attributes.field_233826_i_, 6.0);
    }

    @Override
    protected void func_184651_r() {
        this.field_70714_bg.func_75776_a(2, new LookAtGoal(this, PlayerEntity.class, 32.0F));
        this.field_70714_bg.func_75776_a(5, new WaterAvoidingRandomWalkingGoal(this, 0.8));
        this.field_70715_bh.func_75776_a(1, new HurtByTargetGoal(this));
        this.field_70715_bh.func_75776_a(2, new NearestAttackableTargetGoal<>(this, PlayerEntity.class, true));
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Everything below runs only on the server, where entities and sounds can be spawned and
        // the cooldowns counted.
        if (this.field_70170_p.field_72995_K) {
            return;
        }
        if (this.attackCooldown > 0) this.attackCooldown--;
        if (this.blockThrowCooldown > 0) this.blockThrowCooldown--;

        LivingEntity target = this.func_70638_az();
        if (target != null && target.func_70089_S()) {
            double distSq = this.func_70068_e(target);
            this.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);
            // Beyond a squared distance of 6, about 2.45 blocks, it keeps re-pathing at 0.95;
            // closer in it stops issuing new paths and relies on the attacks below.
            if (distSq > 6.0) {
                this.func_70661_as().func_75497_a(target, 0.95);
            }

            // 42 * 42 = 1764, so fireballs reach 42 blocks; nextInt(35) adds 0 to 34, giving a 55
            // to 89 tick delay.
            if (distSq <= 42.0 * 42.0 && this.attackCooldown <= 0) {
                shootFire(target);
                this.attackCooldown = 55 + this.field_70146_Z.nextInt(35);
            }

            // Block throws reach 28 blocks and use a separate cooldown, so a fireball and a block
            // can both launch on the same tick.
            if (distSq <= 28.0 * 28.0 && this.blockThrowCooldown <= 0) {
                throwBlock(target);
                this.blockThrowCooldown = 120 + this.field_70146_Z.nextInt(80);
            }
        } else {
            PlayerEntity nearest = this.field_70170_p.func_217362_a(this, 40.0);
            // Skips players for whom either of the two checks is true, leaving the target unset
            // until an eligible player is in range.
            if (nearest != null && !nearest.func_184812_l_() && !nearest.func_175149_v()) {
                this.func_70624_b(nearest);
            }
        }
    }

    @Override
    public boolean func_70652_k(Entity target) {
        // The extra effect, passing 3 to the target's func_70015_d, applies only when the base
        // attack reports a hit, and the base result is returned unchanged.
        boolean hit = super.func_70652_k(target);
        if (hit) {
            target.func_70015_d(3);
        }
        return hit;
    }

    @Override
    protected void func_213333_a(DamageSource source, int looting, boolean recentlyHit) {
        super.func_213333_a(source, looting, recentlyHit);
        // Both items drop whatever caused the death; only a kill credited to a ServerPlayerEntity
        // also updates HeraldManager and sends the message.
        if (!this.field_70170_p.field_72995_K && this.field_70170_p instanceof ServerWorld) {
            // The focus and the note spawn 0.5 and 0.8 above the feet, so the two stacks do not
            // start at the same point.
            ItemEntity item = new ItemEntity(this.field_70170_p, this.func_226277_ct_(), this.func_226278_cu_() + 0.5, this.func_226281_cx_(),
                    new ItemStack(ModItems.WHISPERING_FOCUS.get()));
            this.field_70170_p.func_217376_c(item);
            ItemEntity note = new ItemEntity(this.field_70170_p, this.func_226277_ct_(), this.func_226278_cu_() + 0.8, this.func_226281_cx_(),
                    StarterGuideBook.createHeraldNote());
            this.field_70170_p.func_217376_c(note);
            if (source.func_76346_g() instanceof ServerPlayerEntity) {
                ServerPlayerEntity player = (ServerPlayerEntity) source.func_76346_g();
                HeraldManager.markDefeated((ServerWorld) this.field_70170_p, player);
                player.func_145747_a(new StringTextComponent("The Herald collapses. It leaves the altar pattern behind.")
                        .func_240699_a_(TextFormatting.DARK_PURPLE), player.func_110124_au());
            }
        }
    }

    @Override
    public void func_213281_b(CompoundNBT nbt) {
        super.func_213281_b(nbt);
        nbt.func_74768_a("AttackCooldown", this.attackCooldown);
        nbt.func_74768_a("BlockThrowCooldown", this.blockThrowCooldown);
    }

    @Override
    public void func_70037_a(CompoundNBT nbt) {
        super.func_70037_a(nbt);
        // Keys missing from older saves read as 0, which makes both attacks available on the first
        // tick.
        this.attackCooldown = nbt.func_74762_e("AttackCooldown");
        this.blockThrowCooldown = nbt.func_74762_e("BlockThrowCooldown");
    }

    private void shootFire(LivingEntity target) {
        // Normalised vector from the herald's eye to the target's eye; each component is scaled by
        // 0.35 for the fireball's power.
        Vector3d dir = target.func_174824_e(1.0F).func_178788_d(this.func_174824_e(1.0F)).func_72432_b();
        SmallFireballEntity fireball = new SmallFireballEntity(this.field_70170_p, this, dir.field_72450_a * 0.35, dir.field_72448_b * 0.35, dir.field_72449_c * 0.35);
        // Placed 1.2 blocks ahead along x and z and 0.2 below the reference height, so it starts
        // outside the herald's own body.
        fireball.func_70012_b(this.func_226277_ct_() + dir.field_72450_a * 1.2, this.func_226280_cw_() - 0.2, this.func_226281_cx_() + dir.field_72449_c * 1.2, this.field_70177_z, this.field_70125_A);
        this.field_70170_p.func_217376_c(fireball);
        // SoundUtil receives the registry holder and an id, so the sound choice, including any
        // fallback, is left to SoundUtil.
        SoundUtil.playAt(this.field_70170_p, this.func_233580_cy_(), ModSounds.FINAL_WATCHER, "herald_fire",
                SoundCategory.HOSTILE, 0.8F, 0.75F);
    }

    private void throwBlock(LivingEntity target) {
        FallingBlockEntity block = new FallingBlockEntity(this.field_70170_p, this.func_226277_ct_(), this.func_226278_cu_() + 1.6, this.func_226281_cx_(),
                Blocks.field_235406_np_.func_176223_P());
        // The unit direction between feet positions is scaled to 0.7 and lifted by 0.35, e.g. a
        // target due east at the same height gives (0.7, 0.35, 0), an arcing throw.
        Vector3d velocity = target.func_213303_ch().func_178788_d(this.func_213303_ch()).func_72432_b().func_186678_a(0.7).func_72441_c(0.0, 0.35, 0.0);
        block.func_213317_d(velocity);
        // Starting the counter at 1 skips the falling block's first-tick handling, which looks for
        // a matching block at its spawn position.
        block.field_145812_b = 1;
        this.field_70170_p.func_217376_c(block);
        SoundUtil.playAt(this.field_70170_p, this.func_233580_cy_(), ModSounds.FAKE_BLOCK, "herald_block",
                SoundCategory.HOSTILE, 0.9F, 0.65F);
    }
}
