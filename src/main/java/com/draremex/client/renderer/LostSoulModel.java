/*
 * Poses the lost soul's biped model as a hovering figure. The parent pose is applied and the legs
 * are then hidden, and both arms are set to fixed forward angles with small sine and cosine waves.
 * The body, head pitch and head roll sway gently on top of the head's normal look angles.
 */
package com.draremex.client.renderer;

import com.draremex.entity.LostSoulEntity;

import net.minecraft.client.renderer.entity.model.BipedModel;
import net.minecraft.util.math.MathHelper;

/**
 * Ghost-only model: hover idle — no leg sway, no arm walk cycle.
 */
public class LostSoulModel extends BipedModel<LostSoulEntity> {

    public LostSoulModel() {
        super(0.0F);
    }

    @Override
    public void func_225597_a_(LostSoulEntity entity, float limbSwing, float limbSwingAmount,
                               float ageInTicks, float netHeadYaw, float headPitch) {
        super.func_225597_a_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // The legs are hidden on every update.
        field_178722_k.field_78806_j = false;
        field_178721_j.field_78806_j = false;

        float t = ageInTicks * 0.09F;
        float sway = MathHelper.func_76126_a(t) * 0.18F;
        // Using sine here and cosine on the left arm keeps the arms a quarter cycle out of phase.
        field_178723_h.field_78795_f = -0.6F + MathHelper.func_76126_a(t * 0.8F) * 0.18F;
        field_178723_h.field_78808_h = 0.4F + sway * 0.4F;
        field_178724_i.field_78795_f = -0.6F + MathHelper.func_76134_b(t * 0.8F) * 0.18F;
        field_178724_i.field_78808_h = -0.4F - sway * 0.4F;
        field_78115_e.field_78808_h = sway * 0.25F;
        // += keeps the parent's head look pitch and adds a slow nod of up to 0.06 radians.
        field_78116_c.field_78795_f += MathHelper.func_76126_a(t * 0.5F) * 0.06F;
        field_78116_c.field_78808_h += sway * 0.3F;
    }
}
