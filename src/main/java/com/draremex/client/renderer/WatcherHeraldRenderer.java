/*
 * Renders the Watcher Herald with HeraldModel and one fixed texture. A shadow of radius 0.55 is
 * passed to the parent biped renderer.
 */
package com.draremex.client.renderer;

import com.draremex.entity.WatcherHeraldEntity;
import com.draremex.util.WhispersRefs;

import net.minecraft.client.renderer.entity.BipedRenderer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.entity.model.BipedModel;
import net.minecraft.util.ResourceLocation;

public class WatcherHeraldRenderer extends BipedRenderer<WatcherHeraldEntity, BipedModel<WatcherHeraldEntity>> {

    private static final ResourceLocation TEXTURE =
        WhispersRefs.rl("textures/entity/watcher_herald.png");

    public WatcherHeraldRenderer(EntityRendererManager manager) {
        super(manager, new HeraldModel(), 0.55F);
    }

    @Override
    public ResourceLocation func_110775_a(WatcherHeraldEntity entity) {
        return TEXTURE;
    }
}
