// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.resources.ClasspathResourceManager;
import net.minecraft.resources.IResourceManager;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;

import standin.Out;

/** The local game client: its player and world, screen, font, window, options, sounds and resources. */
public class Minecraft {
    private static Minecraft instance;

    public ClientPlayerEntity field_71439_g;
    public ClientWorld field_71441_e;
    public Screen field_71462_r;
    public final FontRenderer field_71466_p = new FontRenderer();
    public final GameSettings field_71474_y = new GameSettings();

    private final MainWindow window = new MainWindow(854, 480, 2);
    private final SoundHandler soundHandler = new SoundHandler(this);
    private final TextureManager textureManager = new TextureManager();
    private final IResourceManager resourceManager = new ClasspathResourceManager("assets");

    private Minecraft() {
    }

    /** The one client, made on first use; its player and world stay null until the host's client joins. */
    public static synchronized Minecraft func_71410_x() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** The stand-in never pauses: the integrated server keeps ticking while a screen is open. */
    public boolean func_147113_T() {
        return false;
    }

    public SoundHandler func_147118_V() {
        return soundHandler;
    }

    public IResourceManager func_195551_G() {
        return resourceManager;
    }

    public MainWindow func_228018_at_() {
        return window;
    }

    public TextureManager func_110434_K() {
        return textureManager;
    }

    /** Opens a screen (null closes it): GuiOpenEvent first, which may cancel it or put another in its place. */
    public void displayGuiScreen(Screen screen) {
        GuiOpenEvent event = new GuiOpenEvent(screen);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        screen = event.getGui();
        field_71462_r = screen;
        if (screen != null) {
            Out.line("[screen] " + screen.getClass().getSimpleName());
            screen.init(this, window.func_198107_o(), window.func_198087_p());
        }
    }
}
