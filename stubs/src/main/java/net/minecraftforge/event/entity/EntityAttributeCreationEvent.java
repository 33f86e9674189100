// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.event.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the MOD bus by the loader; the maps put here are kept for living entities to read (lookup). */
public class EntityAttributeCreationEvent extends Event {
    private static final Map<EntityType<?>, AttributeModifierMap> ATTRIBUTES = new HashMap<>();

    public EntityAttributeCreationEvent() {
    }

    public void put(EntityType<? extends LivingEntity> entity, AttributeModifierMap map) {
        synchronized (ATTRIBUTES) {
            if (ATTRIBUTES.containsKey(entity)) {
                throw new IllegalStateException("Duplicate attributes for " + entity);
            }
            ATTRIBUTES.put(entity, map);
        }
    }

    /** The attribute map registered for this entity type, or null. */
    public static AttributeModifierMap lookup(EntityType<?> type) {
        synchronized (ATTRIBUTES) {
            return ATTRIBUTES.get(type);
        }
    }
}
