// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Measures text with a simple glyph width table and records every string drawn in the current frame. */
public class FontRenderer {
    public final int field_78288_b = 9;

    private final Set<String> frame = new LinkedHashSet<>();

    public int func_78256_a(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += glyphWidth(text.charAt(i));
        }
        return width;
    }

    /** Draws a string with a shadow; returns the x just past its end. */
    public int func_238405_a_(MatrixStack matrix, String text, float x, float y, int color) {
        record(text);
        return (int) x + func_78256_a(text) + 1;
    }

    private static int glyphWidth(char c) {
        if ("i!.,:;|'".indexOf(c) >= 0) {
            return 2;
        }
        if ("l`".indexOf(c) >= 0) {
            return 3;
        }
        if ("It[] ".indexOf(c) >= 0) {
            return 4;
        }
        if ("\"()*{}<>fk".indexOf(c) >= 0) {
            return 5;
        }
        return 6;
    }

    private void record(String text) {
        if (text != null && !text.isEmpty()) {
            synchronized (frame) {
                frame.add(text);
            }
        }
    }

    /** Strings drawn since the last call, in the order first drawn; starts a new frame. */
    public List<String> takeFrame() {
        synchronized (frame) {
            List<String> drawn = new ArrayList<>(frame);
            frame.clear();
            return drawn;
        }
    }
}
