// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.ai.controller;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.MobEntity;

/** Turns the mob's head (and pitch) toward a wanted point, a limited angle per tick. */
public class LookController {
    protected final MobEntity mob;
    protected float yMaxRotSpeed, xMaxRotAngle;
    protected boolean hasWanted;
    protected double wantedX, wantedY, wantedZ;

    public LookController(MobEntity mob) {
        this.mob = mob;
    }

    public void func_75651_a(Entity entity, float maxYRot, float maxXRot) {
        // Non-living targets are aimed at by their feet height here, while vanilla aims at the
        // middle of their bounding box.
        double eyeY = entity instanceof LivingEntity ? entity.func_226280_cw_() : entity.func_226278_cu_();
        func_75650_a(entity.func_226277_ct_(), eyeY, entity.func_226281_cx_(), maxYRot, maxXRot);
    }

    public void func_75650_a(double x, double y, double z, float maxYRot, float maxXRot) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = maxYRot;
        this.xMaxRotAngle = maxXRot;
        this.hasWanted = true;
    }

    public void tick() {
        if (hasWanted) {
            hasWanted = false;
            double dx = wantedX - mob.func_226277_ct_();
            double dy = wantedY - mob.func_226280_cw_();
            double dz = wantedZ - mob.func_226281_cx_();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (horizontal > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
                float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
                float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
                mob.field_70759_as = MovementController.rotlerp(mob.field_70759_as, yaw, yMaxRotSpeed);
                mob.field_70125_A = MovementController.rotlerp(mob.field_70125_A, pitch, xMaxRotAngle);
            }
        } else {
            mob.field_70759_as = MovementController.rotlerp(mob.field_70759_as, mob.field_70761_aq, 10.0F);
        }
        // the body follows the head when it turns far away
        float off = MovementController.wrap(mob.field_70759_as - mob.field_70761_aq);
        if (off > 75.0F) mob.field_70761_aq = MovementController.wrap(mob.field_70759_as - 75.0F);
        if (off < -75.0F) mob.field_70761_aq = MovementController.wrap(mob.field_70759_as + 75.0F);
    }
}
