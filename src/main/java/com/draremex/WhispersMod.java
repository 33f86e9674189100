/*
 * Entry point that Forge builds for the mod id "whispers". It hands the mod's block, item, entity
 * and sound registries to the mod event bus. It then registers one server, one common and one
 * client config spec, so the mod's game objects and settings are known before loading goes on.
 */
package com.draremex;

import com.draremex.config.WhispersClientConfig;
import com.draremex.config.WhispersCommonConfig;
import com.draremex.config.WhispersConfig;
import com.draremex.registry.ModBlocks;
import com.draremex.registry.ModEntities;
import com.draremex.registry.ModItems;
import com.draremex.registry.ModSounds;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("whispers")
public final class WhispersMod {

    public WhispersMod() {
        // This is the mod's own event bus, not the global Forge bus; registry events fire on this
        // one.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModSounds.SOUNDS.register(modBus);

        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, WhispersConfig.SERVER_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, WhispersCommonConfig.COMMON_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, WhispersClientConfig.CLIENT_SPEC);
    }
}
