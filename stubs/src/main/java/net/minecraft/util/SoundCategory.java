// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util;

public enum SoundCategory { WEATHER, BLOCKS, HOSTILE, PLAYERS, AMBIENT }
