// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client;

/** The game window: 854 x 480 pixels at GUI scale 2; there is no native window (handle 0). */
public class MainWindow {
    private final int width;
    private final int height;
    private final int guiScale;
    private boolean fullscreen;

    public MainWindow(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int func_198107_o() {
        return (int) Math.ceil(width / (double) guiScale);
    }

    public int func_198087_p() {
        return (int) Math.ceil(height / (double) guiScale);
    }

    public boolean func_198113_j() {
        return fullscreen;
    }

    public void func_198077_g() {
        fullscreen = !fullscreen;
    }

    public long func_198092_i() {
        return 0L;
    }
}
