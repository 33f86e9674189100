// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public abstract class EntityRenderer<T extends Entity> {
    protected float field_76989_e;

    protected EntityRenderer(EntityRendererManager manager) {
    }

    public abstract ResourceLocation func_110775_a(T entity);

    /** One frame of the entity: there is no picture in the stand-in, so only posing and animation run. */
    public void render(T entity, float partialTicks, MatrixStack stack) {
    }
}
