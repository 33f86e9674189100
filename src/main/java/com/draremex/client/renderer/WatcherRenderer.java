/*
 * Renders the Watcher with GeckoLib using WatcherModel. It sets a shadow radius of 0.5 and scales
 * the model to 0.95 in width and 1.12 in height.
 */
package com.draremex.client.renderer;

import com.draremex.animation.WatcherModel;
import com.draremex.entity.WatcherEntity;

import net.minecraft.client.renderer.entity.EntityRendererManager;

import software.bernie.geckolib3.renderers.geo.GeoEntityRenderer;

public class WatcherRenderer extends GeoEntityRenderer<WatcherEntity> {

    public WatcherRenderer(EntityRendererManager renderManager) {
        super(renderManager, new WatcherModel());
        this.field_76989_e = 0.5F; // shadow radius
        // These GeckoLib scales stretch the model slightly taller and narrower than its defined
        // size.
        this.widthScale  = 0.95F;
        this.heightScale = 1.12F;
    }
}
