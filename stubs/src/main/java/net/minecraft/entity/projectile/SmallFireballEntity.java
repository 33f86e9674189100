// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.projectile;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

/** Flies straight, speeding up along its power; hits the first living thing (5 damage, 5 s fire) or block. */
public class SmallFireballEntity extends Entity {
    private LivingEntity owner;
    private double xPower, yPower, zPower;
    private int life;

    public SmallFireballEntity(EntityType<? extends SmallFireballEntity> type, World world) {
        super(type, world);
        func_189654_d(true);
    }

    public SmallFireballEntity(World world, LivingEntity owner, double ax, double ay, double az) {
        this(EntityType.SMALL_FIREBALL, world);
        this.owner = owner;
        func_70012_b(owner.func_226277_ct_(), owner.func_226280_cw_() - 0.1, owner.func_226281_cx_(), owner.field_70177_z, owner.field_70125_A);
        double len = Math.sqrt(ax * ax + ay * ay + az * az);
        if (len != 0.0) {
            xPower = ax / len * 0.1;
            yPower = ay / len * 0.1;
            zPower = az / len * 0.1;
        }
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70170_p.field_72995_K) return;
        if (++life > 200) {
            func_70106_y();
            return;
        }
        Vector3d m = func_213322_ci();
        Vector3d next = func_213303_ch().func_178787_e(m);
        List<LivingEntity> hits = field_70170_p.func_217357_a(LivingEntity.class, func_174813_aQ().func_186662_g(0.3 + m.func_72433_c()));
        for (LivingEntity e : hits) {
            if (e == owner || !e.func_70089_S()) continue;
            // Burns and hurts any living thing it touches, with no check for fire immunity as the
            // real fireball has.
            e.func_70015_d(5);
            e.func_70097_a(owner == null ? DamageSource.field_76370_b : DamageSource.func_76358_a(owner), 5.0F);
            func_70106_y();
            return;
        }
        BlockPos pos = new BlockPos(MathHelper.func_76128_c(next.field_72450_a), MathHelper.func_76128_c(next.field_72448_b), MathHelper.func_76128_c(next.field_72449_c));
        // A blocked path only removes the fireball, while the real one can also set fire to the
        // block it hits.
        if (field_70170_p.func_180495_p(pos).hasCollision()) {
            func_70106_y();
            return;
        }
        setPos(next.field_72450_a, next.field_72448_b, next.field_72449_c);
        // Slows by 0.95 each tick, even in water, where the real fireball slows by 0.8.
        func_213293_j((m.field_72450_a + xPower) * 0.95, (m.field_72448_b + yPower) * 0.95, (m.field_72449_c + zPower) * 0.95);
    }
}
