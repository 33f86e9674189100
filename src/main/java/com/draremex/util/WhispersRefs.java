/*
 * Holds the mod id and builds resource locations under it, so rl("lighter") gives
 * whispers:lighter.
 */
package com.draremex.util;

import net.minecraft.util.ResourceLocation;

public final class WhispersRefs {

    public static final String MOD_ID = "whispers";

    private WhispersRefs() {
    }

    public static ResourceLocation rl(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
