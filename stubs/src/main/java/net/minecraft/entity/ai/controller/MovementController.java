// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.ai.controller;

import net.minecraft.entity.MobEntity;

/** Turns the mob toward the wanted position and sets its walking input. */
public class MovementController {
    protected final MobEntity field_75648_a;
    protected double field_75646_b, field_75647_c, field_75644_d;
    protected double field_75645_e;
    protected Action field_188491_h = Action.WAIT;

    public MovementController(MobEntity mob) {
        this.field_75648_a = mob;
    }

    public boolean func_75640_a() { return field_188491_h == Action.MOVE_TO; }

    public void func_75642_a(double x, double y, double z, double speed) {
        this.field_75646_b = x;
        this.field_75647_c = y;
        this.field_75644_d = z;
        this.field_75645_e = speed;
        this.field_188491_h = Action.MOVE_TO;
    }

    /** Walking speed in blocks per tick: half the movement speed attribute, times the modifier. */
    public void func_75641_c() {
        MobEntity mob = field_75648_a;
        if (field_188491_h != Action.MOVE_TO) {
            mob.setZza(0.0F);
            return;
        }
        field_188491_h = Action.WAIT;
        double dx = field_75646_b - mob.func_226277_ct_();
        double dy = field_75647_c - mob.func_226278_cu_();
        double dz = field_75644_d - mob.func_226281_cx_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal < 1.0E-3) {
            mob.setZza(0.0F);
            return;
        }
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        mob.field_70177_z = rotlerp(mob.field_70177_z, yaw, 90.0F);
        mob.field_70761_aq = mob.field_70177_z;
        // Halved and then capped by the remaining horizontal distance. Vanilla hands the full
        // modifier times the attribute to setSpeed and also handles strafing, which this stub
        // never enters.
        float speed = (float) (field_75645_e * mob.getMovementSpeed() * 0.5);
        mob.setSpeed((float) Math.min(speed, horizontal));
        mob.setZza(1.0F);
        if (dy > mob.field_70138_W && horizontal < Math.max(1.0, mob.getType().getWidth())) mob.setJumping(true);
    }

    protected static float rotlerp(float from, float to, float max) {
        float delta = wrap(to - from);
        if (delta > max) delta = max;
        if (delta < -max) delta = -max;
        return wrap(from + delta);
    }

    static float wrap(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    public enum Action {
        WAIT, MOVE_TO, STRAFE, JUMPING
    }
}
