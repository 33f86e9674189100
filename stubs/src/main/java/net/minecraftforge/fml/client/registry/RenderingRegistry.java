// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.fml.client.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;

/** Keeps the mod's renderer factories until the client's renderer manager builds the renderers. */
public final class RenderingRegistry {
    private static final Map<EntityType<?>, IRenderFactory<?>> FACTORIES = new LinkedHashMap<>();

    private RenderingRegistry() {
    }

    public static synchronized <T extends Entity> void registerEntityRenderingHandler(EntityType<T> type,
                                                                                     IRenderFactory<? super T> factory) {
        FACTORIES.put(type, factory);
    }

    /** Builds one renderer per registered entity type into the manager. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized void loadEntityRenderers(EntityRendererManager manager) {
        for (Map.Entry<EntityType<?>, IRenderFactory<?>> e : FACTORIES.entrySet()) {
            manager.register(e.getKey(), ((IRenderFactory) e.getValue()).createRenderFor(manager));
        }
    }
}
