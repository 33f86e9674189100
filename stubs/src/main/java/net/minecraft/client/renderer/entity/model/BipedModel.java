// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client.renderer.entity.model;

import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.LivingEntity;

/** Head, body, two arms and two legs; the base pose looks where the entity looks and swings limbs while walking. */
public class BipedModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelRenderer field_78116_c = new ModelRenderer();
    public final ModelRenderer field_78115_e = new ModelRenderer();
    public final ModelRenderer field_178723_h = new ModelRenderer();
    public final ModelRenderer field_178724_i = new ModelRenderer();
    public final ModelRenderer field_178721_j = new ModelRenderer();
    public final ModelRenderer field_178722_k = new ModelRenderer();
    public BipedModel(float modelSize) {
    }

    @Override
    public void func_225597_a_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                               float netHeadYaw, float headPitch) {
        float toRad = (float) (Math.PI / 180.0);
        field_78116_c.setRotation(headPitch * toRad, netHeadYaw * toRad, 0F);
        field_78115_e.setRotation(0F, 0F, 0F);
        float swing = (float) Math.sin(limbSwing * 0.6F) * limbSwingAmount;
        field_178723_h.setRotation(-swing, 0F, 0F);
        field_178724_i.setRotation(swing, 0F, 0F);
        field_178721_j.setRotation(swing * 1.2F, 0F, 0F);
        field_178722_k.setRotation(-swing * 1.2F, 0F, 0F);
    }
}
