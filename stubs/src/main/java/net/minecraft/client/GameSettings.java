// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client;

/** Client options the mod reads: GUI hidden (F1) and fullscreen. */
public class GameSettings {
    public boolean field_74319_N;
    public boolean field_74353_u;
}
