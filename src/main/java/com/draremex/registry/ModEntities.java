/*
 * Defines the mod's three monster entity types in one deferred register. Each supplier builds its
 * type only when the register runs, and ModAttributes later reads these same holders to attach
 * their attributes.
 */
package com.draremex.registry;

import com.draremex.entity.LostSoulEntity;
import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherHeraldEntity;
import com.draremex.util.WhispersRefs;

import net.minecraft.entity.EntityClassification;
import net.minecraft.entity.EntityType;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModEntities {

    /**
     * The whispers namespace is applied to every entry, so the keys below become whispers:watcher,
     * whispers:watcher_herald and whispers:lost_soul.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITIES, "whispers");

    /**
     * The string handed to func_206830_a is built from the same name as the registry key, so the
     * two stay in step. Changing one name without the other makes them differ.
     */
    public static final RegistryObject<EntityType<WatcherEntity>> WATCHER = ENTITIES.register(
            "watcher",
            () -> EntityType.Builder.func_220322_a(WatcherEntity::new, EntityClassification.MONSTER)
                    .func_220321_a(0.6F, 3.7F)
                    .func_233606_a_(64)
                    .func_233608_b_(2)
                    .func_206830_a(WhispersRefs.rl("watcher").toString()));

    public static final RegistryObject<EntityType<WatcherHeraldEntity>> WATCHER_HERALD = ENTITIES.register(
            "watcher_herald",
            () -> EntityType.Builder.func_220322_a(WatcherHeraldEntity::new, EntityClassification.MONSTER)
                    .func_220321_a(0.8F, 3.4F)
                    .func_233606_a_(64)
                    .func_233608_b_(2)
                    .func_206830_a(WhispersRefs.rl("watcher_herald").toString()));

    /**
     * Apart from its two sizes, this entry differs from the other two only in passing 48 rather
     * than 64 to func_233606_a_.
     */
    public static final RegistryObject<EntityType<LostSoulEntity>> LOST_SOUL = ENTITIES.register(
            "lost_soul",
            () -> EntityType.Builder.func_220322_a(LostSoulEntity::new, EntityClassification.MONSTER)
                    .func_220321_a(0.7F, 2.4F)
                    .func_233606_a_(48)
                    .func_233608_b_(2)
                    .func_206830_a(WhispersRefs.rl("lost_soul").toString()));

    private ModEntities() {}
}
