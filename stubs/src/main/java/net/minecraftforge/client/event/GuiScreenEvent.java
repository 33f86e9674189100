// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.screen.Screen;
import net.minecraftforge.eventbus.api.Event;

public class GuiScreenEvent extends Event {
    private final Screen gui;

    public GuiScreenEvent(Screen gui) {
        this.gui = gui;
    }

    public Screen getGui() {
        return gui;
    }

    public static class DrawScreenEvent extends GuiScreenEvent {
        private final MatrixStack matrixStack;

        /**
         * The mouse position and partial ticks, which Forge's DrawScreenEvent also carries, are
         * left out here.
         */
        public DrawScreenEvent(Screen gui, MatrixStack matrixStack) {
            super(gui);
            this.matrixStack = matrixStack;
        }

        public MatrixStack getMatrixStack() {
            return matrixStack;
        }

        /** After the screen has drawn itself. */
        public static class Post extends DrawScreenEvent {
            public Post(Screen gui, MatrixStack matrixStack) {
                super(gui, matrixStack);
            }
        }
    }
}
