// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client.renderer;

public class FogRenderer {
    public enum FogType {
        FOG_SKY,
        FOG_TERRAIN
    }
}
