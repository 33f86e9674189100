/*
 * Registers a renderer factory for each of the three mod entity types when the client setup event
 * fires on the mod event bus.
 */
package com.draremex.client;

import com.draremex.client.renderer.LostSoulRenderer;
import com.draremex.client.renderer.WatcherHeraldRenderer;
import com.draremex.client.renderer.WatcherRenderer;
import com.draremex.registry.ModEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Registers entity renderers — client side only.
 */
@Mod.EventBusSubscriber(
        modid = "whispers",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD
)
public final class ClientSetup {

    private ClientSetup() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The constructor references are passed as factories, so the registry creates each
        // renderer itself.
        RenderingRegistry.registerEntityRenderingHandler(ModEntities.WATCHER.get(), WatcherRenderer::new);
        RenderingRegistry.registerEntityRenderingHandler(ModEntities.WATCHER_HERALD.get(), WatcherHeraldRenderer::new);
        RenderingRegistry.registerEntityRenderingHandler(ModEntities.LOST_SOUL.get(), LostSoulRenderer::new);
    }
}
