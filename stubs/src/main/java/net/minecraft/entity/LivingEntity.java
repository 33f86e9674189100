// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.ai.attributes.Attribute;
import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Effect;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Hand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    public float field_70759_as, field_70758_at, field_70761_aq, field_70760_ar;
    /** Movement input set by the move controller: forward amount and speed in blocks per tick. */
    public float zza;
    protected float speed;
    protected boolean jumping;
    public int deathTime;
    protected boolean dead;
    private float health;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private final Map<Attribute, ModifiableAttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Effect, EffectInstance> activeEffects = new HashMap<>();
    protected final ItemStack[] handItems = new ItemStack[] {ItemStack.EMPTY, ItemStack.EMPTY};

    protected LivingEntity(EntityType<? extends LivingEntity> type, World world) {
        super(type, world);
        AttributeModifierMap map = type == null ? null : EntityAttributeCreationEvent.lookup(type);
        if (map == null) map = defaultAttributes();
        for (Map.Entry<Attribute, Double> e : map.values().entrySet()) {
            attributes.put(e.getKey(), new ModifiableAttributeInstance(e.getValue()));
        }
        this.health = getMaxHealth();
        this.field_70759_as = this.field_70177_z;
        this.field_70761_aq = this.field_70177_z;
    }

    /** Attributes for types that nobody registered (vanilla mobs). */
    protected AttributeModifierMap defaultAttributes() { return createLivingAttributes().func_233813_a_(); }

    public static AttributeModifierMap.MutableAttribute createLivingAttributes() {
        return AttributeModifierMap.builder().add(Attributes.field_233818_a_).add(Attributes.field_233820_c_)
                .add(Attributes.field_233821_d_).add(Attributes.field_233826_i_);
    }

    // ---- attributes and health ----
    public ModifiableAttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    public double func_233637_b_(Attribute attribute) {
        ModifiableAttributeInstance inst = attributes.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return inst.getValue();
    }

    public float func_110143_aJ() { return health; }

    public void func_70606_j(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }

    public float getMaxHealth() {
        ModifiableAttributeInstance inst = attributes.get(Attributes.field_233818_a_);
        return inst == null ? 20.0F : (float) inst.getValue();
    }

    public void heal(float amount) {
        if (health > 0.0F) func_70606_j(health + amount);
    }

    @Override
    public boolean func_70089_S() { return !removed && health > 0.0F; }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    // ---- hands ----
    public ItemStack func_184586_b(Hand hand) { return handItems[hand == Hand.MAIN_HAND ? 0 : 1]; }

    /**
     * Empty in this stub, while in vanilla this starts using the item held in that hand.
     */
    public void func_213334_d(Hand hand) {}

    // ---- effects ----
    public boolean func_195064_c(EffectInstance effect) {
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    protected void tickEffects() {
        Iterator<EffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) it.remove();
        }
    }

    /** Movement speed attribute, lowered by slowness. */
    public float getMovementSpeed() {
        double s = attributes.containsKey(Attributes.field_233821_d_) ? func_233637_b_(Attributes.field_233821_d_) : 0.1;
        EffectInstance slow = activeEffects.get(Effects.field_76421_d);
        if (slow != null) s *= Math.max(0.0, 1.0 - 0.15 * (slow.getAmplifier() + 1));
        return (float) s;
    }

    // ---- damage and death ----
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (field_70170_p == null || field_70170_p.field_72995_K) return false;
        if (func_190530_aW() && source != DamageSource.field_76380_i) return false;
        if (isDeadOrDying() || removed) return false;
        if (this instanceof PlayerEntity && ((PlayerEntity) this).abilities.invulnerable && source != DamageSource.field_76380_i) return false;
        if (source == DamageSource.field_76370_b && isFireImmune()) return false;
        // The hurt event is posted here with the full amount, before the invulnerability-frame
        // check. Forge posts it later, with only the excess damage, and not at all for hits those
        // frames block.
        LivingHurtEvent hurtEvent = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurtEvent)) return false;
        amount = hurtEvent.getAmount();
        boolean fresh = true;
        if (field_70172_ad > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
            fresh = false;
        } else {
            lastHurt = amount;
            field_70172_ad = 20;
        }
        amount = applyArmor(source, amount);
        Entity attacker = source.func_76346_g();
        if (attacker instanceof LivingEntity) {
            lastHurtByMob = (LivingEntity) attacker;
            lastHurtByMobTimestamp = field_70173_aa;
        }
        if (amount > 0.0F) func_70606_j(health - amount);
        field_70133_I = true;
        if (isDeadOrDying()) {
            SoundEvent death = func_184615_bR();
            if (death != null && !isSilent()) playLivingSound(death);
            die(source);
        } else if (fresh) {
            SoundEvent hurt = func_184601_bQ(source);
            if (hurt != null && !isSilent()) playLivingSound(hurt);
        }
        return true;
    }

    protected boolean isFireImmune() { return false; }

    private float applyArmor(DamageSource source, float amount) {
        if (source == DamageSource.field_76380_i || !attributes.containsKey(Attributes.field_233826_i_)) return amount;
        float armor = (float) func_233637_b_(Attributes.field_233826_i_);
        // Only the armor value counts here. Vanilla divides the damage by two plus a quarter of
        // armor toughness, which matches this at zero toughness. It then also applies resistance
        // and protection enchantments.
        float reduced = Math.min(20.0F, Math.max(armor / 5.0F, armor - amount / 2.0F));
        return amount * (1.0F - reduced / 25.0F);
    }

    protected void playLivingSound(SoundEvent sound) {
        // Always uses the hostile category and a pitch of 1, where vanilla uses the entity's own
        // sound source and a randomised voice pitch.
        field_70170_p.func_184148_a(null, func_226277_ct_(), func_226278_cu_(), func_226281_cx_(), sound,
                SoundCategory.HOSTILE, func_70599_aP(), 1.0F);
    }

    public void die(DamageSource source) {
        if (dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            if (isDeadOrDying()) func_70606_j(1.0F);
            return;
        }
        dead = true;
        announceDeath(source);
        if (!field_70170_p.field_72995_K) func_213333_a(source, 0, lastHurtByMob instanceof PlayerEntity);
    }

    /** Players print their death message here, before their drops. */
    protected void announceDeath(DamageSource source) {}

    protected void func_213333_a(DamageSource source, int looting, boolean recentlyHit) {}

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int func_142015_aE() { return lastHurtByMobTimestamp; }

    public boolean func_70652_k(Entity target) {
        return target.func_70097_a(DamageSource.func_76358_a(this), 1.0F);
    }

    protected SoundEvent func_184601_bQ(DamageSource source) { return null; }
    protected SoundEvent func_184615_bR() { return null; }
    protected float func_70599_aP() { return 1.0F; }

    public boolean func_70608_bn() { return false; }

    @Override
    public boolean func_70067_L() { return !removed; }

    @Override
    public boolean func_70104_M() { return func_70089_S(); }

    @Override
    public boolean func_225503_b_(float distance, float multiplier) {
        // Jump boost is not taken off the distance here, unlike vanilla.
        int damage = (int) Math.ceil((distance - 3.0F) * multiplier);
        if (damage <= 0) return false;
        func_70097_a(DamageSource.field_76377_j, (float) damage);
        return true;
    }

    // ---- ticking ----
    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70172_ad > 0) field_70172_ad--;
        if (!field_70170_p.field_72995_K) tickEffects();
        field_70760_ar = field_70761_aq;
        field_70758_at = field_70759_as;
        func_70636_d();
        if (isDeadOrDying()) tickDeath();
    }

    protected void tickDeath() {
        deathTime++;
        // Removal at twenty ticks here drops no experience and shows no smoke, both of which
        // vanilla does at that point.
        if (deathTime >= 20 && !removed) func_70106_y();
    }

    protected boolean isImmobile() { return isDeadOrDying(); }

    /** Server AI (mobs) and then the move of this tick. */
    public void func_70636_d() {
        if (isImmobile()) {
            zza = 0.0F;
            jumping = false;
        } else if (!field_70170_p.field_72995_K) {
            serverAiStep();
        }
        travel();
    }

    protected void serverAiStep() {}

    /** Plain straight movement: walking input along the body yaw, jump, gravity, drag. */
    protected void travel() {
        Vector3d motion = func_213322_ci();
        double mx = motion.field_72450_a, my = motion.field_72448_b, mz = motion.field_72449_c;
        if (zza != 0.0F && speed > 0.0F) {
            double yawRad = Math.toRadians(field_70177_z);
            mx = -Math.sin(yawRad) * speed * zza;
            mz = Math.cos(yawRad) * speed * zza;
        }
        if (jumping && onGround) my = 0.42;
        else if (jumping && (func_70090_H() || func_180799_ab())) my += 0.04;
        if (!isNoGravity()) my -= 0.08;
        func_213293_j(mx, my, mz);
        func_213315_a(MoverType.SELF, new Vector3d(mx, my, mz));
        Vector3d after = func_213322_ci();
        double drag = onGround ? 0.546 : 0.91;
        double nx = after.field_72450_a * drag, ny = after.field_72448_b * (isNoGravity() ? 0.91 : 0.98), nz = after.field_72449_c * drag;
        func_213293_j(Math.abs(nx) < 0.003 ? 0.0 : nx, Math.abs(ny) < 0.003 ? 0.0 : ny, Math.abs(nz) < 0.003 ? 0.0 : nz);
    }

    public void setSpeed(float speed) { this.speed = speed; }
    public void setZza(float zza) { this.zza = zza; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }
}
