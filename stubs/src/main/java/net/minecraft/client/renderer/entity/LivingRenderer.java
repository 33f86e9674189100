// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.entity.LivingEntity;

/** Renders a living entity with a model: scale, limb swing from how far it walked, then the model's pose. */
public abstract class LivingRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M field_77045_g;
    private final Map<T, double[]> walked = new WeakHashMap<>();

    protected LivingRenderer(EntityRendererManager manager, M model, float shadowRadius) {
        super(manager);
        this.field_77045_g = model;
        this.field_76989_e = shadowRadius;
    }

    protected void func_225620_a_(T entity, MatrixStack stack, float partialTick) {
    }

    protected RenderType func_230496_a_(T entity, boolean visible, boolean transparent, boolean glow) {
        return visible || transparent ? RenderType.func_228644_e_(func_110775_a(entity)) : null;
    }

    @Override
    public void render(T entity, float partialTicks, MatrixStack stack) {
        stack.func_227860_a_();
        func_225620_a_(entity, stack, partialTicks);
        // {x, z, limb swing, limb swing amount} since the last frame
        double[] w = walked.get(entity);
        if (w == null) {
            w = new double[] {entity.func_226277_ct_(), entity.func_226281_cx_(), 0, 0};
            walked.put(entity, w);
        }
        double dx = entity.func_226277_ct_() - w[0];
        double dz = entity.func_226281_cx_() - w[1];
        double speed = Math.sqrt(dx * dx + dz * dz);
        w[0] = entity.func_226277_ct_();
        w[1] = entity.func_226281_cx_();
        // Minecraft advances limb swing once per entity tick, in the entity; this stub does it
        // here once per rendered frame, so swing follows frame rate.
        w[3] = w[3] + (Math.min(1.0, speed * 4.0) - w[3]) * 0.4;
        w[2] += w[3];
        float headYaw = wrapDegrees(entity.field_70759_as - entity.field_70761_aq);
        field_77045_g.func_225597_a_(entity, (float) w[2], (float) w[3], entity.field_70173_aa + partialTicks,
                headYaw, entity.field_70125_A);
        // The render type is thrown away and no model is drawn, unlike Minecraft.
        func_230496_a_(entity, true, false, false);
        stack.func_227865_b_();
    }

    protected static float wrapDegrees(float degrees) {
        float d = degrees % 360F;
        if (d >= 180F) {
            d -= 360F;
        }
        if (d < -180F) {
            d += 360F;
        }
        return d;
    }
}
