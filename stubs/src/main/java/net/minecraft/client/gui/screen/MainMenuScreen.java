// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.text.StringTextComponent;

/** The title screen: the usual column of buttons and the version line. */
public class MainMenuScreen extends Screen {
    private static final String[] BUTTONS = {
            "Singleplayer", "Multiplayer", "Minecraft Realms", "Mods", "Options...", "Quit Game" };

    public MainMenuScreen() {
        super(new StringTextComponent("Title Screen"));
    }

    @Override
    protected void init() {
        int top = field_230709_l_ / 4 + 48;
        for (int i = 0; i < BUTTONS.length; i++) {
            addButton(new Widget(field_230708_k_ / 2 - 100, top + i * 24, 200, 20,
                    new StringTextComponent(BUTTONS[i])));
        }
    }

    @Override
    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        func_238467_a_(matrix, 0, 0, field_230708_k_, field_230709_l_, 0xFF000000);
        func_238476_c_(matrix, field_230712_o_, "Minecraft 1.16.5", 2, field_230709_l_ - 10, 0xFFFFFF);
        super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
    }
}
