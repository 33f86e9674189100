/*
 * Renders the lost soul with LostSoulModel and a fixed texture. It draws no shadow, hides both
 * legs, lowers and stretches the body, and bobs it up and down with a smooth per-frame wave.
 */
package com.draremex.client.renderer;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.draremex.entity.LostSoulEntity;
import com.draremex.util.WhispersRefs;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.BipedRenderer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.entity.model.BipedModel;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;

public class LostSoulRenderer extends BipedRenderer<LostSoulEntity, BipedModel<LostSoulEntity>> {

    private static final ResourceLocation TEXTURE = WhispersRefs.rl("textures/entity/lost_soul.png");

    public LostSoulRenderer(EntityRendererManager manager) {
        // A shadow size of 0 is passed to the parent, and the field below also sets it to 0.
        super(manager, new LostSoulModel(), 0.0F);
        field_77045_g.field_178722_k.field_78806_j = false;
        field_77045_g.field_178721_j.field_78806_j = false;
        this.field_76989_e = 0.0F;
    }

    @Override
    protected void func_225620_a_(LostSoulEntity entity, MatrixStack stack,
                                  float partialTick) {
        // Adding partialTick to the tick count makes the bob smooth between ticks. The offset
        // swings ±0.12 around a drop of 0.35, so the model sits between 0.23 and 0.47 blocks
        // lower.
        float bob = MathHelper.func_76126_a((entity.field_70173_aa + partialTick) * 0.12F) * 0.12F;
        stack.func_227861_a_(0.0D, -(0.35D + bob), 0.0D);
        // The body is narrowed to 0.92 and stretched to 1.18 in height.
        stack.func_227862_a_(0.92F, 1.18F, 0.92F);
    }

    @Override
    public RenderType func_230496_a_(LostSoulEntity entity, boolean visible, boolean transparent, boolean glow) {
        // The render type is built from the entity texture alone, ignoring the visible,
        // transparent and glow flags.
        return RenderType.func_228644_e_(func_110775_a(entity));
    }

    @Override
    public ResourceLocation func_110775_a(LostSoulEntity entity) {
        return TEXTURE;
    }
}
