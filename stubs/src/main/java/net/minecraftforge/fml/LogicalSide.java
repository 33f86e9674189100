// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.fml;

/** Which game logic runs: the server's or the client's. */
public enum LogicalSide {
    CLIENT,
    SERVER
}
