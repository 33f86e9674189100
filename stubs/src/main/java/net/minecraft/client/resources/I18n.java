// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client.resources;

import net.minecraft.util.text.TranslationTextComponent;

/** Client-side translation: the same en_us lookup (and %s filling) as TranslationTextComponent. */
public final class I18n {
    private I18n() {
    }

    public static String func_135052_a(String key, Object... args) {
        return new TranslationTextComponent(key, args).getString();
    }
}
