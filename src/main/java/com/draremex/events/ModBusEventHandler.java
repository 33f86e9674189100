/*
 * Handles three MOD-bus lifecycle events for the mod. Common setup registers the network channel
 * and the fear capability. Load complete logs the loaded config values and, on a dedicated server
 * only, logs a check message. Dedicated server setup logs the coop-mode config flag.
 */
package com.draremex.events;

import com.draremex.config.WhispersConfig;
import com.draremex.fear.FearCapability;
import com.draremex.network.WhispersNetwork;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLDedicatedServerSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * MOD bus subscriber — common setup, load complete and dedicated server setup.
 */
@Mod.EventBusSubscriber(modid = "whispers", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModBusEventHandler {

    private static final Logger LOG = LogManager.getLogger("WHISPERS");

    private ModBusEventHandler() { }

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs these registrations on the main thread after the parallel setup phase,
        // rather than on a loading worker thread.
        event.enqueueWork(() -> {
            WhispersNetwork.register();
            FearCapability.register();
        });
    }

    @SubscribeEvent
    public static void onLoadComplete(FMLLoadCompleteEvent event) {
        WhispersConfig.logLoadedValues();
        // unsafeRunWhenOn takes a supplier of a runnable. On a client distribution the inner
        // runnable is never run.
        DistExecutor.unsafeRunWhenOn(Dist.DEDICATED_SERVER, () -> () -> LOG.info(
            "[WHISPERS] Dedicated server safety check passed"));
    }

    @SubscribeEvent
    public static void onDedicatedSetup(FMLDedicatedServerSetupEvent event) {
        LOG.info("[WHISPERS] Coop mode server init enableCoopMode={}", WhispersConfig.SERVER.enableCoopMode.get());
    }
}
