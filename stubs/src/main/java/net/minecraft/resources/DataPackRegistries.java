// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.resources;

/** The server's data pack resources. */
public class DataPackRegistries {
    private final IResourceManager resourceManager = new ClasspathResourceManager("data");

    /** getResourceManager */
    public IResourceManager func_240970_h_() { return resourceManager; }
}
