// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
