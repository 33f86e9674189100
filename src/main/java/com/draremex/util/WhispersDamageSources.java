/*
 * Holds one shared damage source whose message id is whispers_window_lunge.
 */
package com.draremex.util;

import net.minecraft.util.DamageSource;

public final class WhispersDamageSources {

    public static final DamageSource WINDOW_LUNGE = new DamageSource("whispers_window_lunge");

    private WhispersDamageSources() {
    }
}
