// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.resources;

import net.minecraft.util.ResourceLocation;

public interface IResourceManager {
    /** hasResource */
    boolean func_219533_b(ResourceLocation location);
}
