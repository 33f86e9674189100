// Stand-in for Minecraft 1.16.5 (not the real code): the resource manager over the classpath.
package net.minecraft.resources;

import net.minecraft.util.ResourceLocation;

/** Resources under <root>/<namespace>/<path> on the classpath: root "assets" for the client, "data" for data packs. */
public class ClasspathResourceManager implements IResourceManager {
    private final String root;

    public ClasspathResourceManager(String root) {
        this.root = root;
    }

    @Override
    public boolean func_219533_b(ResourceLocation location) {
        String name = root + "/" + location.func_110624_b() + "/" + location.func_110623_a();
        return ClasspathResourceManager.class.getClassLoader().getResource(name) != null;
    }
}
