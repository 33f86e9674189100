/*
 * Hands Forge the attribute set for each of the mod's three entity types when the mod-bus
 * attribute creation event fires, pairing each ModEntities holder with its entity class's
 * createAttributes result.
 */
package com.draremex.registry;

import com.draremex.entity.LostSoulEntity;
import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherHeraldEntity;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "whispers", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModAttributes {

    private ModAttributes() {}

    @SubscribeEvent
    public static void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        // Each get() needs the deferred entity type to be registered already, which holds by the
        // time this event is posted.
        event.put(ModEntities.WATCHER.get(), WatcherEntity.createAttributes().func_233813_a_());
        event.put(ModEntities.WATCHER_HERALD.get(), WatcherHeraldEntity.createAttributes().func_233813_a_());
        event.put(ModEntities.LOST_SOUL.get(), LostSoulEntity.createAttributes().func_233813_a_());
    }
}
