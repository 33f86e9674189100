/*
 * Poses the herald's biped model on each animation update. Both arms are raised, slightly spread
 * and swaying in opposite directions with a slow breathing wave, and they rise higher while the
 * entity has an attack target. The body is tipped forward, the head is pulled back by the same
 * amount, and the head rolls slowly.
 */
package com.draremex.client.renderer;

import com.draremex.entity.WatcherHeraldEntity;

import net.minecraft.client.renderer.entity.model.BipedModel;
import net.minecraft.util.math.MathHelper;

/**
 * Watcher Herald poses — arms raised, higher when it has a target.
 */
public class HeraldModel extends BipedModel<WatcherHeraldEntity> {

    public HeraldModel() {
        super(0.0F);
    }

    @Override
    public void func_225597_a_(WatcherHeraldEntity entity, float limbSwing, float limbSwingAmount,
                               float ageInTicks, float netHeadYaw, float headPitch) {
        // The parent pose runs first, so the arm angles below replace it while the body and head
        // angles add to it.
        super.func_225597_a_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        float t = ageInTicks * 0.1F;
        float breathe = MathHelper.func_76126_a(t) * 0.12F;
        boolean aggressive = entity.func_70638_az() != null;
        // With a target the arms pitch -1.3 radians instead of -0.5, lifting them much further
        // forward.
        float raise = aggressive ? -1.3F : -0.5F;

        field_178723_h.field_78795_f = raise + breathe;
        // Breathe is subtracted on the left arm, so the two arms move in mirror image within ±0.12
        // radians.
        field_178724_i.field_78795_f = raise - breathe;
        field_178723_h.field_78808_h = 0.35F + breathe * 0.5F;
        field_178724_i.field_78808_h = -0.35F - breathe * 0.5F;

        // Slight hunch forward
        field_78115_e.field_78795_f += 0.12F;
        // The head is pitched back by the same 0.12 the body leans, so the hunch does not also bow
        // the head.
        field_78116_c.field_78795_f -= 0.12F;
        field_78116_c.field_78808_h += MathHelper.func_76126_a(t * 0.5F) * 0.06F;
    }
}
