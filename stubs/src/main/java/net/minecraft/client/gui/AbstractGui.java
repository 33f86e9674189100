// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.util.text.ITextComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * GUI drawing helpers: fills and blits draw nothing, text goes through the FontRenderer (which records it). Fills
 * are logged to the "draw" logger at debug level (shown when the host runs with -Dstandin.draw=debug).
 */
public abstract class AbstractGui {
    private static final Logger DRAW = LogManager.getLogger("draw");

    public static void func_238467_a_(MatrixStack matrix, int x1, int y1, int x2, int y2, int color) {
        DRAW.debug("fill {} {} {} {}", x1, y1, x2, y2);
    }

    public static void func_238466_a_(MatrixStack matrix, int x, int y, int width, int height, float u, float v,
                                      int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    protected void func_238468_a_(MatrixStack matrix, int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public static void func_238472_a_(MatrixStack matrix, FontRenderer font, ITextComponent text, int x, int y,
                                      int color) {
        String s = text.getString();
        font.func_238405_a_(matrix, s, (float) (x - font.func_78256_a(s) / 2), (float) y, color);
    }

    public static void func_238476_c_(MatrixStack matrix, FontRenderer font, String text, int x, int y, int color) {
        font.func_238405_a_(matrix, text, (float) x, (float) y, color);
    }
}
