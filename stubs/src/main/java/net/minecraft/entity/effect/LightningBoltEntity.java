// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.effect;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.world.World;

/** Strikes once: thunder, 5 damage and fire to living things within 3 blocks; gone after a few ticks. */
public class LightningBoltEntity extends Entity {
    private int life = 2;
    private boolean struck;

    public LightningBoltEntity(EntityType<? extends LightningBoltEntity> type, World world) {
        super(type, world);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70170_p.field_72995_K) return;
        if (!struck) {
            struck = true;
            field_70170_p.func_184148_a(null, func_226277_ct_(), func_226278_cu_(), func_226281_cx_(),
                    SoundEvents.field_187754_de, SoundCategory.WEATHER, 10000.0F, 0.8F + field_70146_Z.nextFloat() * 0.2F);
            List<LivingEntity> hit = field_70170_p.func_217357_a(LivingEntity.class, func_174813_aQ().func_186662_g(3.0));
            for (LivingEntity e : hit) {
                e.func_70015_d(8);
                e.func_70097_a(DamageSource.field_76370_b, 5.0F);
            }
        }
        if (--life < 0) func_70106_y();
    }
}
