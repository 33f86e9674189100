// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util.text;

import java.util.Locale;

public enum TextFormatting {
    BLACK('0'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), AQUA('b'), DARK_RED('4'), RED('c');

    private final char code;
    TextFormatting(char code) {
        this.code = code;
    }

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    @Override
    public String toString() { return "\u00a7" + code; }
}
