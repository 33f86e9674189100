// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

/** Binding a texture draws nothing in the stand-in. */
public class TextureManager {
    public void func_110577_a(ResourceLocation texture) {
    }
}
