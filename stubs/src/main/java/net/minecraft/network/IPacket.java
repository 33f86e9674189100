// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.network;

/** A vanilla packet the server sends to a player's connection. */
public interface IPacket<T> {
}
