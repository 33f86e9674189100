// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client.gui.widget;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.util.text.ITextComponent;

/** A button-like widget: a box with a centred label. */
public class Widget extends AbstractGui {
    public int x;
    public int y;
    protected int width;
    protected int height;
    private final ITextComponent message;

    public Widget(int x, int y, int width, int height, ITextComponent message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        func_238467_a_(matrix, x, y, x + width, y + height, 0xFF6F6F6F);
        func_238472_a_(matrix, Minecraft.func_71410_x().field_71466_p, message,
                x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }
}
