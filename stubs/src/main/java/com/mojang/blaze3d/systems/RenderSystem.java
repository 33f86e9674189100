// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package com.mojang.blaze3d.systems;

/** Render state calls: there is no GPU in the stand-in, so they do nothing. */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void color4f(float red, float green, float blue, float alpha) {
    }
}
