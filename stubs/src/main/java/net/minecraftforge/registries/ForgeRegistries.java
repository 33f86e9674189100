// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.registries;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityType;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = make("block", Block.class);
    public static final IForgeRegistry<Item> ITEMS = make("item", Item.class);
    public static final IForgeRegistry<EntityType<?>> ENTITIES = make("entity_type", cls(EntityType.class));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make("sound_event", SoundEvent.class);

    /** Every registry, in the order the loader fires their registry events (blocks, then items, then the rest). */
    public static final List<IForgeRegistry<?>> ALL = Collections.unmodifiableList(Arrays.<IForgeRegistry<?>>asList(
            BLOCKS, ITEMS, ENTITIES, SOUND_EVENTS));

    private ForgeRegistries() {}

    private static <V> IForgeRegistry<V> make(String name, Class<V> type) {
        return new ForgeRegistry<>(new ResourceLocation("minecraft", name), type);
    }

    @SuppressWarnings("unchecked")
    private static <V> Class<V> cls(Class<?> raw) {
        return (Class<V>) raw;
    }
}
